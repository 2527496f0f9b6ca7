/* Part of the billing API stand-in: the company's parties (customers) and its item catalogue. */
package billingapi;

import static billingapi.BillingApi.SUCCESS;
import static billingapi.BillingApi.money;
import static billingapi.BillingApi.quote;
import static billingapi.BillingApi.when;

class PartyItemApi {

    static void register(final BillingApi api) {
        api.register("api/GetPartyList", req -> api.json("SELECT Id, PartyName, GSTNo, Address, City, State, Pincode, Status, BCPName,"
                + " BCPEmail, BCPMobileNo FROM dbo.PartyMaster WHERE LoginId = ? ORDER BY PartyName", req.p("LoginId")));
        api.register("api/GetParty", req -> api.json("SELECT * FROM dbo.PartyMaster WHERE Id = ?", req.p("PartyId")));

        // No Id is sent, also when a party is edited: a party with the same GSTIN (or, without one, the same name) is updated.
        api.register("api/AddParty", req -> upsertParty(api, "dbo.PartyMaster", "GSTNo", req));

        api.register("api/UpdateGSTIN", req -> api.exec("UPDATE dbo.PartyMaster SET GSTNo = ? WHERE Id = ?",
                req.p("GSTIN"), req.p("PartyId")) == 1 ? SUCCESS : "\"Failed\"");

        api.register("api/StatusParty", req -> status(api, "dbo.PartyMaster", req.p("Id"), req.p("Status")));

        api.register("api/AddOpeningBalance", req -> openingBalance(api, "dbo.PartyMaster", "dbo.Payment", req));

        api.register("api/AddItem", req -> {
            api.exec("INSERT INTO dbo.ItemMaster (LoginId, ItemName, HSN_Code, GST, MinimumSellingPrice, BuyingPrice, Unit, Status)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", req.p("LoginId"), req.p("ItemName"), req.p("HSNCode"),
                    Integer.parseInt(req.p("GSTRate")), money(req.p("MSprice")), money(req.p("BuyingPrice")), req.p("Unit"),
                    req.p("Status") == null ? "Active" : req.p("Status"));
            return SUCCESS;
        });

        api.register("api/GetAllItem", req -> api.json("SELECT Id, ItemName, HSN_Code, GST, MinimumSellingPrice, BuyingPrice, Unit, Status"
                + " FROM dbo.ItemMaster WHERE LoginId = ? ORDER BY ItemName", req.p("LoginId")));
    }

    /** Adds a party, or updates the one with the same GSTIN (the same name when it has none). */
    static String upsertParty(BillingApi api, String table, String gstColumn, Req req) throws Exception {
        String gst = req.p("GSTIN") == null ? "" : req.p("GSTIN");
        String key = gst.isEmpty() ? "PartyName" : gstColumn;
        Object[] values = {req.p("PartyName"), gst, req.p("Address"), req.p("City"), req.p("State"), req.p("Pincode"),
                req.p("Status") == null ? "Active" : req.p("Status"), req.p("BCPName"), req.p("BCPEmail"), req.p("BCPMobile"),
                req.p("LoginId"), gst.isEmpty() ? req.p("PartyName") : gst};
        int updated = api.exec("UPDATE " + table + " SET PartyName = ?, " + gstColumn + " = ?, Address = ?, City = ?, State = ?,"
                + " Pincode = ?, Status = ?, BCPName = ?, BCPEmail = ?, BCPMobileNo = ? WHERE LoginId = ? AND " + key + " = ?", values);
        if (updated == 0) {
            api.exec("INSERT INTO " + table + " (PartyName, " + gstColumn + ", Address, City, State, Pincode, Status, BCPName, BCPEmail,"
                    + " BCPMobileNo, LoginId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", java.util.Arrays.copyOf(values, 11));
        }
        return SUCCESS;
    }

    static String status(BillingApi api, String table, String id, String status) throws Exception {
        if (api.exec("UPDATE " + table + " SET Status = ? WHERE Id = ?", status, id) == 0) {
            return "{\"Message\":null,\"Error\":\"Party not found\"}";
        }
        return "{\"Message\":" + quote("Party is " + status) + ",\"Error\":null}";
    }

    /** An opening balance: a ledger row of the party, Debit or Credit (the other one comes empty). */
    static String openingBalance(BillingApi api, String parties, String ledger, Req req) throws Exception {
        java.util.List<java.util.Map<String, Object>> party = api.rows("SELECT LoginId FROM " + parties + " WHERE Id = ?", req.p("PartyId"));
        if (party.isEmpty()) {
            return "\"Failed\"";
        }
        api.exec("INSERT INTO " + ledger + " (LoginId, PartyId, Debit, Credit, Remark, TransectionDateTime) VALUES (?, ?, ?, ?, ?, ?)",
                party.get(0).get("LoginId"), req.p("PartyId"), money(req.p("Debit")), money(req.p("Credit")),
                ":Opening Balance,(Opening Balance)", when(req.p("TransactionDate")));
        return SUCCESS;
    }
}
