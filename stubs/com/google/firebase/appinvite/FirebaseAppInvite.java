// Stand-in for Firebase App Invite (com.google.firebase.appinvite.FirebaseAppInvite), which no
// served package provides here. Written from the app's caller (LoginScreenActivity):
// getInvitation(PendingDynamicLinkData) and getInvitationId(). The invitation travels in the
// dynamic link's extensions under "invitation_id"; a link without one carries no invitation.
package com.google.firebase.appinvite;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

/**
 * The invitation that came with a dynamic link.
 */
public class FirebaseAppInvite {

    private static final String KEY_INVITATION_ID = "invitation_id";

    private final String invitationId;

    private FirebaseAppInvite(String invitationId) {
        this.invitationId = invitationId;
    }

    /**
     * Returns null when there is no link data or the link carries no invitation id.
     */
    public static FirebaseAppInvite getInvitation(PendingDynamicLinkData data) {
        if (data == null) {
            return null;
        }
        Bundle extensions = data.getExtensions();
        String id = extensions == null ? null : extensions.getString(KEY_INVITATION_ID);
        return TextUtils.isEmpty(id) ? null : new FirebaseAppInvite(id);
    }

    public String getInvitationId() {
        return invitationId;
    }
}
