-- The one seeded company and the shared unit list. Sign in as demo / demo123.
INSERT INTO dbo.Login (UserName, Password, GST_No, Status, State, Pincode, MobileNo, EmailId, CompanyName, CompanyAddress,
    GmailPassword, BankName, BankAddress, BankAcNo, BankIFSC, InvoiceNoSeries, QuickInvoiceSeries, QuotationNoSeries,
    TermsAndCondition, [e-wayUsername], [e-wayPassword], SMSUserName, SMSPassword, SMSSenderID, SMSservice, Unicode, DayInterval)
VALUES ('demo', 'demo123', '24AAACS1234A1Z5', 'Active', 'Gujarat', '380001', '9876543210', 'accounts@shreetraders.in',
    'Shree Traders', '12 Market Road, Ahmedabad', 'mailpass', 'State Bank', 'Ashram Road, Ahmedabad', '30012345678', 'SBIN0000123',
    '0', 0, 0, 'Goods once sold will not be taken back.', 'ewaydemo', 'ewaypass', 'DLR001', 'smspass', 'SHREET', 'YES', 'NO', '1');

INSERT INTO dbo.UnitCode (Unit, Code) VALUES
    ('BOX', 'BOX'), ('DOZEN', 'DOZ'), ('KILOGRAMS', 'KGS'), ('LITRE', 'LTR'), ('METERS', 'MTR'), ('NUMBERS', 'NOS'), ('PIECES', 'PCS');

INSERT INTO dbo.SMSBalance ([Dealer Code], [SMS Available]) VALUES ('DLR001', 500);
