/*
 * Lists QR code image formats, mapping constants to and from their exact names.
 */
package br.com.melnelix.framework.commons.utils.enums;

public enum QRCodeImageType {

    PNG;

    public String value() {
        return this.name();
    }

    public static QRCodeImageType fromValue(String v) {
        // Case-sensitive: "png" or null throws instead of matching PNG.
        return valueOf(v);
    }
	
}
