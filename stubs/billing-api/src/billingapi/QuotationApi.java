/* Part of the billing API stand-in: quotations and their lines. */
package billingapi;

import static billingapi.BillingApi.SUCCESS;
import static billingapi.BillingApi.money;

class QuotationApi {

    static void register(final BillingApi api) {
        api.register("api/Quotation", req -> {
            if (!api.rows("SELECT Id FROM dbo.Quotation WHERE Id = ?", req.p("Id")).isEmpty()) {
                return SUCCESS;
            }
            if (!api.rows("SELECT Id FROM dbo.Quotation WHERE LoginId = ? AND QuotationNo = ?", req.p("LoginId"), req.p("QuotationNo")).isEmpty()) {
                return "\"This Quotation No already exists\"";
            }
            api.exec("INSERT INTO dbo.Quotation (Id, LoginId, PartyId, PartyName, GSTIN, BCPName, BCPEmail, BCPMobileNo, CompanyName,"
                            + " QuotationNo, TotalPrice, Discount, EffectivePrice, TaxValue, TotalPaymentAmount)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", req.p("Id"), req.p("LoginId"), req.p("PartyId"),
                    req.p("PartyName"), req.p("GSTIN"), req.p("BCPName"), req.p("BCPEmail"), req.p("BCPMobileNo"), req.p("CompanyName"),
                    req.p("QuotationNo"), money(req.p("TotalPrice")), money(req.p("Discount")), money(req.p("EffectivePrice")),
                    money(req.p("TaxValue")), money(req.p("TotalPaymentAmount")));
            return SUCCESS;
        });

        api.register("api/AddQuotaItem", req -> SalesApi.line(api, "dbo.QuotationItems", req));
        api.register("api/GetQuotation", req -> api.json("SELECT * FROM dbo.Quotation WHERE Id = ?", req.p("QuotationId")));
        api.register("api/GetQuotationItem", req -> api.json("SELECT * FROM dbo.QuotationItems WHERE InvoiceId = ? ORDER BY Id",
                req.p("QuotationId")));
    }
}
