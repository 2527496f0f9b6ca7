package com.lanralia.shin.billingportalsLoad;

/**
 * Made by Reportlist and ReportStats before each load, which then call their own makeServiceCall;
 * nothing else of it is used.
 */
public class HttpHandler {

    public HttpHandler() {
    }
}
