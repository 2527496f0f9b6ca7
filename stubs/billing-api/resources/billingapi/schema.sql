-- Tables of the billing API stand-in, one database for all the names the app's SQL gives.
-- Bracketed names keep the spelling the app reads back as JSON keys.
CREATE SCHEMA dbo;
SET SCHEMA dbo;

CREATE TABLE dbo.Login (
    Id INT IDENTITY(1,1) PRIMARY KEY,
    UserName NVARCHAR(50) NOT NULL UNIQUE,
    Password NVARCHAR(50) NOT NULL,
    GST_No NVARCHAR(20),
    Status NVARCHAR(20),
    State NVARCHAR(50),
    Pincode NVARCHAR(10),
    MobileNo NVARCHAR(20),
    EmailId NVARCHAR(100),
    CompanyName NVARCHAR(200),
    CompanyAddress NVARCHAR(500),
    GmailPassword NVARCHAR(100),
    BankName NVARCHAR(100),
    BankAddress NVARCHAR(300),
    BankAcNo NVARCHAR(50),
    BankIFSC NVARCHAR(20),
    InvoiceNoSeries NVARCHAR(20),
    QuickInvoiceSeries INT,
    QuotationNoSeries INT,
    TermsAndCondition NVARCHAR(1000),
    [e-wayUsername] NVARCHAR(50),
    [e-wayPassword] NVARCHAR(50),
    SMSUserName NVARCHAR(50),
    SMSPassword NVARCHAR(50),
    SMSSenderID NVARCHAR(20),
    SMSservice NVARCHAR(10),
    Unicode NVARCHAR(10),
    DayInterval NVARCHAR(10),
    EntryDateTime DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE dbo.UnitCode (
    Unit NVARCHAR(50) PRIMARY KEY,
    Code NVARCHAR(10) NOT NULL
);

CREATE TABLE dbo.SMSBalance (
    [Dealer Code] NVARCHAR(50) PRIMARY KEY,
    [SMS Available] INT NOT NULL
);
