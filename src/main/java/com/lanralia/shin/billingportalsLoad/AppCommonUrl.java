package com.lanralia.shin.billingportalsLoad;

/**
 * Addresses of the billing web API. The base is a setting: the system property "billing.api"
 * (for example http://localhost:8089/SalesBilling/), read once when the class is loaded.
 */
public class AppCommonUrl {

    public static String commonURLtok = System.getProperty("billing.api", "http://localhost:8089/SalesBilling/");

    public static String commonURL1 = commonURLtok + "api/";

    /** The purchase bill with its image, posted as multipart/form-data. */
    public static String commonURL3 = commonURL1 + "AddIncomingInvoice";

    /** The stored image of a purchase bill; the bill's InvoiceId is appended. */
    public static String commonURL4 = commonURL1 + "GetIncomingInvoiceImage?InvoiceId=";

    /** The SMS web API (its token and api/sms/sendSingleSms): the system property "sms.api", ending in '/'. */
    public static String smsURL = System.getProperty("sms.api", "http://localhost:8090/smsapi/");
}
