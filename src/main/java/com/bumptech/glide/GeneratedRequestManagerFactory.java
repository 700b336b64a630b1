package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import ae.beldelix.GlideRequests;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Written by hand in place of the factory Glide's annotation processor generates: every request
 * manager Glide makes is an ae.beldelix.GlideRequests, which is what GlideApp.with casts to.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  @NonNull
  public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    return new GlideRequests(glide, lifecycle, treeNode, context);
  }
}
