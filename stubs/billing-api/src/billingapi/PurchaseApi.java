/* Part of the billing API stand-in: suppliers, purchase bills with their image, their lines and the suppliers' ledger (OutPayment). */
package billingapi;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import static billingapi.BillingApi.SUCCESS;
import static billingapi.BillingApi.money;
import static billingapi.BillingApi.when;

class PurchaseApi {

    static void register(final BillingApi api) {
        // The bill and its image, kept under the InvoiceId the app made (a bill sent again replaces itself).
        api.register("api/AddIncomingInvoice", req -> {
            api.exec("MERGE INTO dbo.IncomingInvoice (Id, LoginId, PartyId, InvoiceNo, CGST, SGST, IGST, TotalAmount, TransectionDate, Image)"
                            + " KEY (Id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", req.p("InvoiceId"), req.p("LoginId"), req.p("PartyId"),
                    req.p("InvoiceNo"), money(req.p("CGST")), money(req.p("SGST")), money(req.p("IGST")), money(req.p("TotalPrice")),
                    when(req.p("TransectionDate")), req.file("Image"));
            return SUCCESS;
        });

        api.register("api/AddIncomingInvoiceItem", req -> SalesApi.line(api, "dbo.IncomingInvoiceItems", req));

        // The bill in the supplier's ledger: a Credit row, once per bill.
        api.register("api/OutCreditPayment", req -> {
            if (api.rows("SELECT Id FROM dbo.OutPayment WHERE InvoiceId = ?", req.p("InvoiceId")).isEmpty()) {
                api.exec("INSERT INTO dbo.OutPayment (LoginId, PartyId, InvoiceId, Credit, Remark, TransectionDateTime) VALUES (?, ?, ?, ?, ?, ?)",
                        req.p("LoginId"), req.p("PartyId"), req.p("InvoiceId"), money(req.p("Credit")), req.p("Remark"),
                        when(req.p("TransectionTime")));
            }
            return SUCCESS;
        });

        // A payment to the supplier: a Debit row.
        api.register("api/OutPaymentDebit", req -> {
            api.exec("INSERT INTO dbo.OutPayment (LoginId, PartyId, Debit, Remark, TransectionDateTime) VALUES (?, ?, ?, ?, ?)",
                    req.p("LoginId"), req.p("PartyId"), money(req.p("Debit")), req.p("Remark"), when(req.p("TransectionTime")));
            return SUCCESS;
        });

        api.register("api/AddIncParty", req -> PartyItemApi.upsertParty(api, "dbo.IncomingPartyMaster", "GSTIN", req));
        api.register("api/UpdateGSTINIncParty", req -> api.exec("UPDATE dbo.IncomingPartyMaster SET GSTIN = ? WHERE Id = ?",
                req.p("GSTIN"), req.p("PartyId")) == 1 ? SUCCESS : "\"Failed\"");
        api.register("api/UpdateStatusParty", req -> PartyItemApi.status(api, "dbo.IncomingPartyMaster", req.p("PartyId"), req.p("Status")));
        api.register("api/AddIncomingOpeningBalance", req -> PartyItemApi.openingBalance(api, "dbo.IncomingPartyMaster", "dbo.OutPayment", req));

        api.register("api/GetIncDuesPartyDetail", req -> api.json("SELECT m.Id AS PartyId, m.PartyName, m.GSTIN, SUM(p.Credit) AS totalcredit,"
                + " SUM(p.Debit) AS totalDebit, SUM(p.Credit) - SUM(p.Debit) AS due FROM dbo.IncomingPartyMaster m"
                + " JOIN dbo.OutPayment p ON p.PartyId = CAST(m.Id AS NVARCHAR) WHERE m.LoginId = ?"
                + " GROUP BY m.Id, m.PartyName, m.GSTIN ORDER BY m.PartyName", req.p("loginId")));

        // The bill's image as Base64 text.
        api.register("api/GetIncomingInvoiceImage", req -> {
            List<Map<String, Object>> rows = api.rows("SELECT Image FROM dbo.IncomingInvoice WHERE Id = ?", req.p("InvoiceId"));
            byte[] image = rows.isEmpty() ? null : (byte[]) rows.get(0).get("Image");
            return image == null ? "" : Base64.getEncoder().encodeToString(image);
        });
    }
}
