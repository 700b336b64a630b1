/*
 * Builds a CartDetail from a cart response, turning each cart item into display rows. Parse checks
 * for status 200, reads the discount, and walks data.items. It then reads the subtotal, total and
 * shipping and sets code 200 with the success message. Each ordinary product adds a product row
 * named GIFT 1, GIFT 2 and so on, followed by a delivery row, while add-on items are slotted in
 * before the latest delivery row. A non-200 status gives code 500 with errorMessage; any exception
 * gives a fresh CartDetail with only code 500 set.
 */
package ae.norbevik;

import ae.obritor.CartDetail;
import ae.obritor.CartItemDetail;
import ae.obritor.CartShippingDetail;
import ae.obritor.DeliveryProductDetail;
import ae.beldelix.CalenderUtils;
import ae.beldelix.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartItemDetailParser extends BaseParser {
    private String response = "";
    private CartDetail mResult = new CartDetail();

    public CartItemDetailParser(String response) {
        this.response = response;
    }

    public CartDetail Parse() {
        try {

            // Status is compared as text, so both 200 and "200" in the reply match. A missing
            // status gives an empty string and takes the failure branch.
            if (parseString(new JSONObject(response), "status").equalsIgnoreCase("200")) {
                JSONObject holderJSONObject = parseJSONObject(new JSONObject(response), "data");
                mResult.setOrderDiscount(parseDouble(holderJSONObject, "discount"));

                JSONArray jsonGroups = parseJSONArray(holderJSONObject, "items");
                JSONObject jsonGroup;
                ArrayList<CartItemDetail> vecsItem = new ArrayList<CartItemDetail>();
                int giftcount = 0;

                // Trace for items [P1, A1, P2, A2], where the A items are add-ons. P1 gives [P1,
                // D1]. A1 goes to index 1: [P1, A1, D1]. P2 appends: [P1, A1, D1, P2, D2]. A2 goes
                // to index 4: [P1, A1, D1, P2, A2, D2]. Add-ons that come before any product all
                // land at index 0, each ahead of the previous one.
                for (int i = 0; i < jsonGroups.length(); i++) {
                    jsonGroup = jsonGroups.getJSONObject(i);

                    if (parseString(jsonGroup, "addon").equalsIgnoreCase("Y")) {
                        CartItemDetail item = new CartItemDetail();

                        DeliveryProductDetail product = new DeliveryProductDetail();
                        product.setIsAddOns(true);
                        // The index is the position in the items array, not in the row list, which
                        // shifts as add-ons are inserted.
                        item.setCartItemIndex(i);
                        product.setPrice(parseDouble(jsonGroup, "price"));
                        product.setProductId(parseString(jsonGroup, "productId"));
                        product.setPrimaryProductCategoryId(parseString(jsonGroup, "primaryProductCategoryId"));
                        product.setLargeImageUrl(parseString(jsonGroup, "productImage"));
                        product.setProductName(parseString(jsonGroup, "productName"));
                        product.setQuantity(parseInt(jsonGroup, "quantity"));
                        product.setListPrice(parseDouble(jsonGroup, "unitPrice"));

                        item.setItemType(CartItemDetail.ORDERITEM);
                        item.setItemDetail(product);
                        // add-ons go before the last delivery entry; at the front when the list is still empty
                        vecsItem.add(Math.max(vecsItem.size() - 1, 0), item);
                    } else {
                        CartItemDetail item = new CartItemDetail();
                        CartItemDetail deliveryItem = new CartItemDetail();
                        CartShippingDetail deliveryDetail = new CartShippingDetail();

                        DeliveryProductDetail product = new DeliveryProductDetail();
                        product.setIsAddOns(false);
                        item.setCartItemIndex(i);
                        product.setPrice(parseDouble(jsonGroup, "price"));
                        product.setProductId(parseString(jsonGroup, "productId"));
                        product.setBaseProductId(parseString(jsonGroup, "baseProductId"));
                        product.setPrimaryProductCategoryId(parseString(jsonGroup, "primaryProductCategoryId"));

                        // absoluteImageUrl takes precedence over productImage whenever the key is
                        // present. If its path is missing, the image URL is empty.
                        if (jsonGroup.has("absoluteImageUrl")) {
                            final JSONObject httpResponse = parseJSONObject(jsonGroup, "absoluteImageUrl");
                            product.setLargeImageUrl(parseString(httpResponse, "path"));
                        } else {
                            product.setLargeImageUrl(parseString(jsonGroup, "productImage"));
                        }

                        product.setFeatureSet(parseString(jsonGroup, "variantType"));
                        product.setProductName(parseString(jsonGroup, "productName"));
                        product.setQuantity(parseInt(jsonGroup, "quantity"));
                        product.setListPrice(parseDouble(jsonGroup, "unitPrice"));

                        item.setSingleProductInCart(true);
                        // Counts only non-add-on items, so add-ons never take a GIFT number.
                        giftcount = giftcount + 1;
                        item.setCartName("GIFT " + giftcount);

                        deliveryItem.setCartItemIndex(i);
                        deliveryDetail.setPincode(parseString(jsonGroup, "pincode"));
                        deliveryDetail.setDeliveryLocation(parseString(jsonGroup, "deliveryLocation"));
                        deliveryDetail.setDeliveryTime(parseString(jsonGroup, "deliveryTime"));
                        deliveryDetail.setShippingMethodName(parseString(jsonGroup, "shippingMethodName"));
                        deliveryDetail.setSupplierPartyId(parseString(jsonGroup, "supplierPartyId"));
                        // Derived from the product id, so productId P12 gives P12Address. Two
                        // items with the same product id share this value.
                        deliveryDetail.setAddressForOrderId(parseString(jsonGroup, "productId") + "Address");
                        // The report date is passed through CalenderUtils.getDate with the two
                        // patterns. Without dateForReport the delivery date is an empty string.
                        deliveryDetail.setDeliveryDate((jsonGroup.has("dateForReport") ?
                                (CalenderUtils.getDate(parseString(jsonGroup, "dateForReport"), "dd MMM yyyy", "dd/MM/yyyy"))
                                        : ""));

                        //set CartItemDetail
                        item.setItemType(CartItemDetail.ORDERITEM);
                        item.setItemDetail(product);
                        vecsItem.add(item);

                        //delivery details
                        deliveryItem.setItemType(CartItemDetail.ORDERDELIVERY);
                        deliveryItem.setDeliveryDetail(deliveryDetail);
                        vecsItem.add(deliveryItem);

                    }
                }
                // Every product row starts flagged as single. With two or more gifts, only the row
                // at index 0 is cleared, and that row is an add-on if the items array started with
                // one.
                if (giftcount > 1 && vecsItem.size() > 0)
                    vecsItem.get(0).setSingleProductInCart(false);

                mResult.setVecsItem(vecsItem);

                mResult.setOrderSubTotal(parseDouble(holderJSONObject, "subTotal"));
                mResult.setOrderTotal(parseDouble(holderJSONObject, "total"));
                mResult.setOrderShiping(parseDouble(holderJSONObject, "totalShipping"));

                mResult.setStatusCode(200);

                mResult.setStatusMessage(parseString(new JSONObject(response), "successMessage"));
            } else {
                mResult.setStatusCode(500);
                mResult.setStatusMessage(parseString(new JSONObject(response), "errorMessage"));
            }

        } catch (Exception e) {
            // Discards any partly filled result, so callers never see half-read cart rows. Unlike
            // the other parsers, this path logs only through Logger.
            mResult = new CartDetail();
            mResult.setStatusCode(500);
            Logger.e("Error while reading response JSON from response parser" + response, e);
        }

        return mResult;
    }


}
