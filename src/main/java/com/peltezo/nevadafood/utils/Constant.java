package com.peltezo.nevadafood.utils;

public class Constant {
    /**
     * Every endpoint below is built by appending a path to BASE_URL, so changing it moves all of
     * them at once. The system property nevadafood.base_url sets it, for a run against another
     * server.
     */
    public static final String BASE_URL = System.getProperty("nevadafood.base_url", "https://shop.example/inhouse/fresh-fruits/api/");
    public static final String REGISTER_URL = BASE_URL + "users/register.json";
    public static final String VERIFICATION_URL = BASE_URL + "users/verifyCode.json";
    public static final String INDEX_URL = BASE_URL + "opinions/index.json";
    public static final String SURVEY_URL = BASE_URL + "opinions/newOpinions.json";
    public static final String PRODUCT_LIST_URL = BASE_URL + "fruits/home.json";
    public static final String PRODUCT_DETAILS_URL = BASE_URL + "fruits/getFruitInfo.json";
    public static final String REVIEW_URL = BASE_URL + "reviews/newReviews.json";
    public static final String ORDER_URL = BASE_URL + "orders/placeNewOrder.json";
    public static final String CONTACT_URL = BASE_URL + "versions/getContact.json";
    public static final String CHANGE_MOBILE_URL = BASE_URL + "users/changePhone.json";
    public static final String ORDERED_LIST_URL = BASE_URL + "orders/myOrders.json";
    public static final String COUPON_URL = BASE_URL + "orders/couponVerity.json";
    public static final String EXISTING_ACCOUNT_URL = BASE_URL + "users/hasAccount.json";
    public static final String RESEND_CODE_URL = BASE_URL + "users/resendCode.json";

    /**
     * The two codes must stay distinct, or a check against one would also match the other.
     */
    public static final int SEND_SMS=101;
    public static final int CALL_PHONE=102;

    /**
     * The value is in milliseconds: 30000 / 1000 = 30 s.
     */
    public static final int socketTimeout = 30000; // 30 seconds


}
