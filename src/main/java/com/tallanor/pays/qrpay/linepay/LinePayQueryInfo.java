package com.tallanor.pays.qrpay.linepay;

import java.util.List;

/**
 * Body for /v3/payments/request, serialized with Gson. Null fields such as imageUrl, the package
 * name and the redirect URLs are left out of the JSON.
 */
public class LinePayQueryInfo {
    public String productName;
    public String amount;
    public String currency;
    public String orderId;
    public List<Package> packages;
    public RedirectUrls redirectUrls;

    public static class Package {
        public String id;
        public String amount;
        public String name;
        public List<Product> products;

        public static class Product {
            public String name;
            public String imageUrl;
            public String quantity;
            public String price;
        }
    }

    public static class RedirectUrls {
        public String confirmUrl;
        public String cancelUrl;
        public String confirmUrlType;
    }
}
