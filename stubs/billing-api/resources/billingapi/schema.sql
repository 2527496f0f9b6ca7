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

-- Parties and items (party master, item master)
CREATE TABLE dbo.PartyMaster (
    Id INT IDENTITY(1,1) PRIMARY KEY,
    LoginId NVARCHAR(20) NOT NULL,
    GSTNo NVARCHAR(20),
    PartyName NVARCHAR(200) NOT NULL,
    Address NVARCHAR(500),
    City NVARCHAR(100),
    State NVARCHAR(50),
    Pincode NVARCHAR(10),
    Status NVARCHAR(20) DEFAULT 'Active',
    BCPName NVARCHAR(100),
    BCPEmail NVARCHAR(100),
    BCPMobileNo NVARCHAR(20),
    EntryDateTime DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE dbo.ItemMaster (
    Id INT IDENTITY(1,1) PRIMARY KEY,
    LoginId NVARCHAR(20) NOT NULL,
    ItemName NVARCHAR(200) NOT NULL,
    HSN_Code NVARCHAR(20),
    GST INT,
    MinimumSellingPrice DECIMAL(18,2),
    BuyingPrice DECIMAL(18,2),
    Unit NVARCHAR(10),
    Status NVARCHAR(20) DEFAULT 'Active',
    EntryDateTime DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- Sales: tax invoices, quick invoices, their lines, and the parties' ledger.
-- In Payment an invoice is a Debit row (with its InvoiceId), a receipt a Credit row; a cancelled entry has both 0.
CREATE TABLE dbo.Invoice (
    Id NVARCHAR(64) PRIMARY KEY,
    LoginId NVARCHAR(20) NOT NULL,
    PartyId NVARCHAR(64),
    PartyName NVARCHAR(200),
    PartyGSTNo NVARCHAR(20),
    BCPName NVARCHAR(100),
    BCPEmail NVARCHAR(100),
    BCPMobileNo NVARCHAR(20),
    CompanyName NVARCHAR(200),
    InvoiceNo NVARCHAR(30) NOT NULL,
    TotalPrice DECIMAL(18,2),
    Discount DECIMAL(18,2),
    EffectivePrice DECIMAL(18,2),
    TaxValue DECIMAL(18,2),
    TotalPayableAmount DECIMAL(18,2),
    IsCancel NVARCHAR(5),
    EntryDateTime DATETIME DEFAULT CURRENT_TIMESTAMP,
    UNIQUE (LoginId, InvoiceNo)
);

CREATE TABLE dbo.QuickInvoice (
    Id NVARCHAR(64) PRIMARY KEY,
    InvoiceNo NVARCHAR(30) NOT NULL UNIQUE,
    PartyName NVARCHAR(200),
    TotalPrice DECIMAL(18,2),
    EffectivePrice DECIMAL(18,2),
    Discount DECIMAL(18,2),
    TaxValue DECIMAL(18,2),
    TotalPayAmount DECIMAL(18,2),
    EntryDateTime DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- The lines of tax invoices and of quick invoices (InvoiceId is the one or the other's Id).
CREATE TABLE dbo.InvoiceItems (
    Id INT IDENTITY(1,1) PRIMARY KEY,
    InvoiceId NVARCHAR(64) NOT NULL,
    LoginId NVARCHAR(20),
    ItemName NVARCHAR(300),
    HSN_Code NVARCHAR(20),
    Quantity DECIMAL(18,3),
    UnitPrice DECIMAL(18,2),
    Discount DECIMAL(18,2),
    Unit NVARCHAR(10),
    CGST DECIMAL(5,2),
    SGST DECIMAL(5,2),
    IGST DECIMAL(5,2),
    CGSTAmount DECIMAL(18,2),
    SGSTAmount DECIMAL(18,2),
    IGSTAmount DECIMAL(18,2),
    TotalAmount DECIMAL(18,2),
    EntryDateTime DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE dbo.Payment (
    Id INT IDENTITY(1,1) PRIMARY KEY,
    LoginId NVARCHAR(20),
    PartyId NVARCHAR(64) NOT NULL,
    InvoiceId NVARCHAR(64),
    Credit DECIMAL(18,2) DEFAULT 0 NOT NULL,
    Debit DECIMAL(18,2) DEFAULT 0 NOT NULL,
    Remark NVARCHAR(300),
    TransectionDateTime DATETIME DEFAULT CURRENT_TIMESTAMP,
    EntryDateTime DATETIME DEFAULT CURRENT_TIMESTAMP,
    Balance DECIMAL(18,2)
);

CREATE TABLE dbo.[e-way BiIlDetails] (
    Id INT IDENTITY(1,1) PRIMARY KEY,
    InvoiceId NVARCHAR(64) NOT NULL,
    [e-way BillNo] NVARCHAR(30),
    TransMode NVARCHAR(30),
    VehicleNo NVARCHAR(30),
    ValidUpTo NVARCHAR(30)
);

-- Quotations and their lines
CREATE TABLE dbo.Quotation (
    Id NVARCHAR(64) PRIMARY KEY,
    LoginId NVARCHAR(20) NOT NULL,
    PartyId NVARCHAR(64),
    PartyName NVARCHAR(200),
    GSTIN NVARCHAR(20),
    BCPName NVARCHAR(100),
    BCPEmail NVARCHAR(100),
    BCPMobileNo NVARCHAR(20),
    CompanyName NVARCHAR(200),
    QuotationNo NVARCHAR(30) NOT NULL,
    TotalPrice DECIMAL(18,2),
    Discount DECIMAL(18,2),
    EffectivePrice DECIMAL(18,2),
    TaxValue DECIMAL(18,2),
    TotalPaymentAmount DECIMAL(18,2),
    EntryDateTime DATETIME DEFAULT CURRENT_TIMESTAMP,
    UNIQUE (LoginId, QuotationNo)
);

CREATE TABLE dbo.QuotationItems (
    Id INT IDENTITY(1,1) PRIMARY KEY,
    InvoiceId NVARCHAR(64) NOT NULL,
    LoginId NVARCHAR(20),
    ItemName NVARCHAR(300),
    HSN_Code NVARCHAR(20),
    Quantity DECIMAL(18,3),
    UnitPrice DECIMAL(18,2),
    Discount DECIMAL(18,2),
    Unit NVARCHAR(10),
    CGST DECIMAL(5,2),
    SGST DECIMAL(5,2),
    IGST DECIMAL(5,2),
    CGSTAmount DECIMAL(18,2),
    SGSTAmount DECIMAL(18,2),
    IGSTAmount DECIMAL(18,2),
    TotalAmount DECIMAL(18,2),
    EntryDateTime DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- Purchases: suppliers, their bills with the bill's image, the lines, and the suppliers' ledger.
-- In OutPayment a bill is a Credit row (with its InvoiceId), a payment to the supplier a Debit row.
-- Suppliers' ids start where customers' ids never reach, so GetPartyStatement can serve both ledgers.
CREATE TABLE dbo.IncomingPartyMaster (
    Id INT IDENTITY(100001,1) PRIMARY KEY,
    LoginId NVARCHAR(20) NOT NULL,
    GSTIN NVARCHAR(20),
    PartyName NVARCHAR(200) NOT NULL,
    Address NVARCHAR(500),
    City NVARCHAR(100),
    State NVARCHAR(50),
    Pincode NVARCHAR(10),
    Status NVARCHAR(20) DEFAULT 'Active',
    BCPName NVARCHAR(100),
    BCPEmail NVARCHAR(100),
    BCPMobileNo NVARCHAR(20),
    EntryDateTime DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE dbo.IncomingInvoice (
    Id NVARCHAR(64) PRIMARY KEY,
    LoginId NVARCHAR(20) NOT NULL,
    PartyId NVARCHAR(64),
    InvoiceNo NVARCHAR(50),
    CGST DECIMAL(18,2),
    SGST DECIMAL(18,2),
    IGST DECIMAL(18,2),
    TotalAmount DECIMAL(18,2),
    TransectionDate DATETIME,
    Image VARBINARY,
    IsCancel NVARCHAR(5),
    EntryDateTime DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE dbo.IncomingInvoiceItems (
    Id INT IDENTITY(1,1) PRIMARY KEY,
    InvoiceId NVARCHAR(64) NOT NULL,
    LoginId NVARCHAR(20),
    ItemName NVARCHAR(300),
    HSN_Code NVARCHAR(20),
    Quantity DECIMAL(18,3),
    UnitPrice DECIMAL(18,2),
    Discount DECIMAL(18,2),
    Unit NVARCHAR(10),
    CGST DECIMAL(5,2),
    SGST DECIMAL(5,2),
    IGST DECIMAL(5,2),
    CGSTAmount DECIMAL(18,2),
    SGSTAmount DECIMAL(18,2),
    IGSTAmount DECIMAL(18,2),
    TotalAmount DECIMAL(18,2),
    EntryDateTime DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE dbo.OutPayment (
    Id INT IDENTITY(1,1) PRIMARY KEY,
    LoginId NVARCHAR(20),
    PartyId NVARCHAR(64) NOT NULL,
    InvoiceId NVARCHAR(64),
    Credit DECIMAL(18,2) DEFAULT 0 NOT NULL,
    Debit DECIMAL(18,2) DEFAULT 0 NOT NULL,
    Remark NVARCHAR(300),
    TransectionDateTime DATETIME DEFAULT CURRENT_TIMESTAMP,
    EntryDateTime DATETIME DEFAULT CURRENT_TIMESTAMP,
    Balance DECIMAL(18,2)
);
