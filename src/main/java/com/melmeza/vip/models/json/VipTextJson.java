/*
 * Holds one forwarding request, with a message and media id, inside a nested request object whose
 * field names are snake_case.
 */
package com.melmeza.vip.models.json;

public class VipTextJson {

    private request request;

    /** Constructor. */
    public VipTextJson(
            String imei,
            String forwardToMrn,
            String vipMrn,
            String targetMrn,
            String message,
            String mediaId) {

        request = new request(imei, forwardToMrn, vipMrn, targetMrn, message, mediaId);
    }

    /**
     * As a non-static inner class, each request keeps a hidden reference to its enclosing
     * VipTextJson.
     */
    private class request{
        private String vip_number;
        private String forward_to_number;
        private String target_number;
        private String imei;
        private String text_message;
        private String mms_attachment;

        public request (
                String imei,
                String forwardToMrn,
                String vipMrn,
                String targetMrn,
                String message,
                String mediaId){

            // Argument order differs from field order. vipMrn is the third argument yet fills
            // vip_number, forwardToMrn fills forward_to_number, and mediaId fills mms_attachment.
            // Callers must follow the constructor's order, not the field order.
            vip_number = vipMrn;
            forward_to_number = forwardToMrn;
            target_number = targetMrn;
            this.imei = imei;
            text_message = message;
            mms_attachment = mediaId;
        }
    }
}
