package config;

/**
 * Fixed values of the app.
 */
public class Constants {
    public static class Billing {
        /**
         * The product that BillingBase hands to handleSpecialPurchase instead of handlePurchase.
         */
        public static class SpecialProduct {
            public static final String PRODUCT_ID = "x3dgame_special_pack";
        }
    }
}
