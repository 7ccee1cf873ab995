// Stand-in for Google Play Billing's ProductDetails (not the real library): a catalogue entry (one-time product).
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId, productType, title;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String productType, String title, String formattedPrice, String currency, long micros) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice, currency, micros);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getDescription() {
        return "";
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice, currency;
        private final long micros;

        OneTimePurchaseOfferDetails(String formattedPrice, String currency, long micros) {
            this.formattedPrice = formattedPrice;
            this.currency = currency;
            this.micros = micros;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }

        public long getPriceAmountMicros() {
            return micros;
        }
    }
}
