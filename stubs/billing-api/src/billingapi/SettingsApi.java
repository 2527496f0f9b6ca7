/* Part of the billing API stand-in: the company's settings, kept on its Login row. */
package billingapi;

import static billingapi.BillingApi.SUCCESS;

class SettingsApi {

    private static final String FAILED = "\"Failed\"";

    static void register(final BillingApi api) {
        api.register("api/UpdateLoginId", req -> api.exec("UPDATE dbo.Login SET GST_No = ?, MobileNo = ?, EmailId = ?, CompanyName = ?,"
                        + " CompanyAddress = ?, GmailPassword = ?, BankName = ?, BankAddress = ?, BankAcNo = ?, BankIFSC = ?,"
                        + " InvoiceNoSeries = ?, TermsAndCondition = ?, [e-wayUsername] = ?, [e-wayPassword] = ? WHERE Id = ?",
                req.p("GSTIN"), req.p("MobileNo"), req.p("EmailId"), req.p("CompanyName"), req.p("CompanyAddress"),
                req.p("GmailPassword"), req.p("BankName"), req.p("BankAddress"), req.p("BankAcNo"), req.p("BankIFSC"),
                req.p("InvoiceNoSeries"), req.p("TermsAndCondition"), req.p("EwayUsername"), req.p("EwayPassword"),
                req.p("LoginId")) == 1 ? SUCCESS : FAILED);

        // The sign-up form: a new user, or the same user's details (the settings screen saves the pincode so).
        api.register("api/AddUser", req -> {
            int updated = api.exec("UPDATE dbo.Login SET EmailId = ?, State = ?, Pincode = ?, GST_No = ?, MobileNo = ?, Status = ?"
                            + " WHERE UserName = ? AND Password = ?", req.p("EmailId"), req.p("State"), req.p("PinCode"),
                    req.p("GSTIN"), req.p("Mobileno"), req.p("Status"), req.p("UserName"), req.p("Password"));
            if (updated == 0) {
                if (!api.rows("SELECT Id FROM dbo.Login WHERE UserName = ?", req.p("UserName")).isEmpty()) {
                    return FAILED;
                }
                api.exec("INSERT INTO dbo.Login (UserName, Password, EmailId, State, Pincode, GST_No, MobileNo, Status)"
                                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", req.p("UserName"), req.p("Password"), req.p("EmailId"),
                        req.p("State"), req.p("PinCode"), req.p("GSTIN"), req.p("Mobileno"), req.p("Status"));
            }
            return SUCCESS;
        });

        api.register("api/UpdateQuickInvoiceSeries", req -> api.exec("UPDATE dbo.Login SET QuickInvoiceSeries = ? WHERE UserName = ?",
                Integer.parseInt(req.p("QuickInvSer")), req.p("Username")) == 1 ? SUCCESS : FAILED);
        api.register("api/UpdateQuotationNoSeries", req -> api.exec("UPDATE dbo.Login SET QuotationNoSeries = ? WHERE UserName = ?",
                Integer.parseInt(req.p("QuickInvSer")), req.p("Username")) == 1 ? SUCCESS : FAILED);
        api.register("api/UpdateInvoiceNoSeries", req -> api.exec("UPDATE dbo.Login SET InvoiceNoSeries = ? WHERE UserName = ?",
                req.p("InvoiceNoSeries"), req.p("Username")) == 1 ? SUCCESS : FAILED);
        api.register("api/UpdateEway", req -> api.exec("UPDATE dbo.Login SET [e-wayUsername] = ?, [e-wayPassword] = ? WHERE UserName = ?",
                req.p("EwayUsername"), req.p("EwayPassword"), req.p("Username")) == 1 ? SUCCESS : FAILED);
        api.register("api/UpdateSMSInfo", req -> api.exec("UPDATE dbo.Login SET SMSservice = ?, Unicode = ?, DayInterval = ? WHERE UserName = ?",
                req.p("SMSservice"), req.p("Unicode"), req.p("DayInterval"), req.p("Username")) == 1 ? SUCCESS : FAILED);
    }
}
