/* Part of the billing API stand-in: tax invoices, quick invoices, their lines and the parties' ledger (Payment). */
package billingapi;

import java.sql.Date;
import java.util.List;
import java.util.Map;

import static billingapi.BillingApi.SUCCESS;
import static billingapi.BillingApi.dataSet;
import static billingapi.BillingApi.json;
import static billingapi.BillingApi.money;
import static billingapi.BillingApi.when;

class SalesApi {

    static final String LINE_COLUMNS = "(InvoiceId, LoginId, ItemName, HSN_Code, Quantity, UnitPrice, Discount, Unit, CGST, SGST, IGST,"
            + " CGSTAmount, SGSTAmount, IGSTAmount, TotalAmount) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    static void register(final BillingApi api) {
        // The invoice, and its Debit row in the party's ledger.
        api.register("api/Invoice", req -> {
            if (!api.rows("SELECT Id FROM dbo.Invoice WHERE Id = ?", req.p("Id")).isEmpty()) {
                return SUCCESS;
            }
            if (!api.rows("SELECT Id FROM dbo.Invoice WHERE LoginId = ? AND InvoiceNo = ?", req.p("LoginId"), req.p("InvoiceNo")).isEmpty()) {
                return "\"This Invoice No already exists\"";
            }
            api.exec("INSERT INTO dbo.Invoice (Id, LoginId, PartyId, PartyName, PartyGSTNo, BCPName, BCPEmail, BCPMobileNo, CompanyName,"
                            + " InvoiceNo, TotalPrice, Discount, EffectivePrice, TaxValue, TotalPayableAmount)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", req.p("Id"), req.p("LoginId"), req.p("PartyId"),
                    req.p("PartyName"), req.p("GSTIN"), req.p("BCPName"), req.p("BCPEmail"), req.p("BCPMobileNo"), req.p("CompanyName"),
                    req.p("InvoiceNo"), money(req.p("TotalPrice")), money(req.p("Discount")), money(req.p("EffectivePrice")),
                    money(req.p("TaxValue")), money(req.p("TotalPaymentAmount")));
            api.exec("INSERT INTO dbo.Payment (LoginId, PartyId, InvoiceId, Debit, Remark, TransectionDateTime) VALUES (?, ?, ?, ?, ?, ?)",
                    req.p("LoginId"), req.p("PartyId"), req.p("Id"), money(req.p("TotalPaymentAmount")),
                    "(" + req.p("InvoiceNo") + ")", when(req.p("TransectionTime")));
            return SUCCESS;
        });

        api.register("api/AddInvoiceItem", req -> line(api, "dbo.InvoiceItems", req));

        // A receipt: a Credit row in the party's ledger.
        api.register("api/CreditPayment", req -> {
            api.exec("INSERT INTO dbo.Payment (LoginId, PartyId, Credit, Remark, TransectionDateTime) VALUES (?, ?, ?, ?, ?)",
                    req.p("LoginId"), req.p("PartyId"), money(req.p("Credit")), req.p("Remark"), when(req.p("TransectionTime")));
            return SUCCESS;
        });

        api.register("api/QuickInvoice", req -> {
            if (!api.rows("SELECT Id FROM dbo.QuickInvoice WHERE Id = ?", req.p("Id")).isEmpty()) {
                return SUCCESS;
            }
            if (!api.rows("SELECT Id FROM dbo.QuickInvoice WHERE InvoiceNo = ?", req.p("InvoiceNo")).isEmpty()) {
                return "\"This Invoice No already exists\"";
            }
            api.exec("INSERT INTO dbo.QuickInvoice (Id, InvoiceNo, PartyName, TotalPrice, EffectivePrice, Discount, TaxValue, TotalPayAmount)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", req.p("Id"), req.p("InvoiceNo"), req.p("PartyName"),
                    money(req.p("TotalPrice")), money(req.p("EffectivePrice")), money(req.p("Discount")), money(req.p("TaxValue")),
                    money(req.p("TotalPayAmount")));
            return SUCCESS;
        });

        api.register("api/GetTotalBussinessBetweenDate", req -> business(api, req.p("LoginId"), Date.valueOf(req.p("st")), Date.valueOf(req.p("ed"))));
        api.register("api/GetTotalBussinessToday", req -> {
            Date today = new Date(System.currentTimeMillis());
            return business(api, req.p("LoginId"), today, today);
        });

        api.register("api/GetTotalDues", req -> {
            List<Map<String, Object>> dues = api.rows("SELECT m.PartyName, SUM(p.Debit) - SUM(p.Credit) AS Due, m.GSTNo, m.Id"
                    + " FROM dbo.PartyMaster m JOIN dbo.Payment p ON p.PartyId = CAST(m.Id AS NVARCHAR) WHERE m.LoginId = ?"
                    + " GROUP BY m.Id, m.PartyName, m.GSTNo HAVING SUM(p.Debit) - SUM(p.Credit) > 0 ORDER BY m.PartyName", req.p("loginId"));
            java.math.BigDecimal total = null;
            for (Map<String, Object> row : dues) {
                total = total == null ? (java.math.BigDecimal) row.get("Due") : total.add((java.math.BigDecimal) row.get("Due"));
            }
            return dataSet("Table", json(dues), "Table1", "[{\"due\":" + BillingApi.value(total) + "}]");
        });

        api.register("api/GetDuesPartyDetail", req -> api.json("SELECT m.Id AS PartyId, m.PartyName, m.GSTNo, SUM(p.Credit) AS totalcredit,"
                + " SUM(p.Debit) AS totalDebit, SUM(p.Debit) - SUM(p.Credit) AS due FROM dbo.PartyMaster m"
                + " JOIN dbo.Payment p ON p.PartyId = CAST(m.Id AS NVARCHAR) WHERE m.LoginId = ?"
                + " GROUP BY m.Id, m.PartyName, m.GSTNo ORDER BY m.PartyName", req.p("loginId")));

        api.register("api/GetInvoice", req -> api.json("SELECT * FROM dbo.Invoice WHERE Id = ?", req.p("InvoiceId")));
        // A quick invoice, with the remark of the payment it was taken with.
        api.register("api/GetQuickInvoice", req -> api.json("SELECT q.*, p.Remark FROM dbo.QuickInvoice q LEFT JOIN dbo.Payment p"
                + " ON p.PartyId = q.Id WHERE q.Id = ?", req.p("InvoiceId")));
        api.register("api/GetInvoiceItem", req -> api.json("SELECT * FROM dbo.InvoiceItems WHERE InvoiceId = ? ORDER BY Id", req.p("InvoiceId")));

        // A party's ledger, a customer's (Payment) or a supplier's (OutPayment): their ids never meet (see schema.sql).
        api.register("api/GetPartyStatement", req -> api.json("SELECT * FROM (SELECT Id, PartyId, InvoiceId, Debit, Credit, Remark,"
                + " TransectionDateTime, EntryDateTime FROM dbo.Payment WHERE PartyId = ? UNION ALL SELECT Id, PartyId, InvoiceId, Debit,"
                + " Credit, Remark, TransectionDateTime, EntryDateTime FROM dbo.OutPayment WHERE PartyId = ?) s ORDER BY TransectionDateTime",
                req.p("PartyId"), req.p("PartyId")));

        // Cancels the invoice of a ledger row; sent as a form it answers "Success", sent in the query a Message object.
        api.register("api/CancelInvoice", req -> {
            String type = req.header("Content-Type");
            boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
            List<Map<String, Object>> pay = api.rows("SELECT InvoiceId FROM dbo.Payment WHERE Id = ? AND InvoiceId IS NOT NULL", req.p("PayId"));
            if (pay.isEmpty()) {
                return form ? "\"Failed\"" : "{\"Message\":null,\"Error\":\"Invoice not found\"}";
            }
            api.exec("UPDATE dbo.Payment SET Debit = 0, Credit = 0 WHERE Id = ?", req.p("PayId"));
            api.exec("UPDATE dbo.Invoice SET IsCancel = 'YES' WHERE Id = ?", pay.get(0).get("InvoiceId"));
            return form ? SUCCESS : "{\"Message\":\"Invoice Cancelled\",\"Error\":null}";
        });

        // A ledger row of a customer (TranType Incoming) or of a supplier (Outgoing).
        api.register("api/CancelPayment", req -> api.exec("UPDATE " + ledger(req) + " SET Debit = 0, Credit = 0 WHERE Id = ?",
                req.p("PayId")) == 1 ? SUCCESS : "\"Failed\"");
        api.register("api/UpdatePayment", req -> api.exec("UPDATE " + ledger(req) + " SET Credit = CASE WHEN Credit <> 0 THEN ? ELSE Credit END,"
                        + " Debit = CASE WHEN Credit = 0 AND Debit <> 0 THEN ? ELSE Debit END WHERE Id = ?",
                money(req.p("Amount")), money(req.p("Amount")), req.p("PayId")) == 1 ? SUCCESS : "\"Failed\"");
    }

    private static String ledger(Req req) {
        return req.p("TranType") != null && req.p("TranType").startsWith("Out") ? "dbo.OutPayment" : "dbo.Payment";
    }

    /** The business of a date range (both days whole) and its invoices, as a DataSet. */
    private static String business(BillingApi api, String loginId, Date from, Date to) throws Exception {
        String total = api.json("SELECT SUM(TotalPayableAmount) AS business FROM dbo.Invoice WHERE LoginId = ? AND IsCancel IS NULL"
                + " AND CAST(EntryDateTime AS DATE) BETWEEN ? AND ?", loginId, from, to);
        String invoices = api.json("SELECT p.Id AS PaymentId, i.PartyId, i.Id AS InvoiceId, i.PartyName, i.PartyGSTNo, i.CompanyName,"
                + " i.IsCancel, i.InvoiceNo, i.EntryDateTime FROM dbo.Invoice i JOIN dbo.Payment p ON p.InvoiceId = i.Id"
                + " WHERE i.LoginId = ? AND CAST(i.EntryDateTime AS DATE) BETWEEN ? AND ? ORDER BY i.EntryDateTime DESC", loginId, from, to);
        return dataSet("Table", total, "Table1", invoices);
    }

    /** One line of an invoice, a quick invoice, a quotation or a purchase bill. */
    static String line(BillingApi api, String table, Req req) throws Exception {
        api.exec("INSERT INTO " + table + " " + LINE_COLUMNS, req.p("InvoiceId"), req.p("LoginId"), req.p("ItemName"), req.p("HSNcode"),
                money(req.p("Qty")), money(req.p("UnitPrice")), money(req.p("Discount")), req.p("Unit"), money(req.p("CGST")),
                money(req.p("SGST")), money(req.p("IGST")), money(req.p("CGSTValue")), money(req.p("SGSTValue")),
                money(req.p("IGSTValue")), money(req.p("TotalAmount")));
        return SUCCESS;
    }
}
