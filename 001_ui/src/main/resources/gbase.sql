-- GBase, the knowledge base of GTextbook: its tables, the view allNode and the rows that the
-- program needs from the start. Every statement can run again on a database that has them.

CREATE TABLE IF NOT EXISTS authorInfo (
    userName     VARCHAR(255) NOT NULL PRIMARY KEY,
    password     VARCHAR(255),
    email        VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS relationType (
    name         VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS primiteType (
    name         VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS styleFormat (
    englishName  VARCHAR(255),
    chineseName  VARCHAR(255),
    format       TEXT
);

CREATE TABLE IF NOT EXISTS symbolFormat (
    englishName  VARCHAR(255),
    chineseName  VARCHAR(255),
    format       TEXT
);

CREATE TABLE IF NOT EXISTS roleOntology (
    precursor      VARCHAR(255) NOT NULL,
    subsequence    VARCHAR(255) NOT NULL,
    relationType   VARCHAR(64)  NOT NULL,
    precursorNum   INT,
    subsequenceNum INT
);

CREATE TABLE IF NOT EXISTS concept (
    conceptID     VARCHAR(450) NOT NULL PRIMARY KEY,
    userName      VARCHAR(255),
    knowledgeName VARCHAR(255),
    type          VARCHAR(255),
    createTime    TIMESTAMP
);

CREATE TABLE IF NOT EXISTS knowledge (
    knowledgeID   VARCHAR(450) NOT NULL PRIMARY KEY,
    userName      VARCHAR(255),
    knowledgeName VARCHAR(255),
    createTime    TIMESTAMP
);

CREATE TABLE IF NOT EXISTS knowledgeName (
    knowledgeName VARCHAR(255),
    name          VARCHAR(255),
    language      VARCHAR(64),
    role          VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS attributeList (
    pattern       VARCHAR(450),
    attributeList VARCHAR(450)
);

CREATE TABLE IF NOT EXISTS objectType (
    objectID     VARCHAR(450) NOT NULL PRIMARY KEY,
    type         VARCHAR(255),
    version      VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS definitionObject (
    objectID     VARCHAR(450) NOT NULL,
    conceptID    VARCHAR(450) NOT NULL,
    pattern      VARCHAR(450),
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE,
    FOREIGN KEY (conceptID) REFERENCES concept(conceptID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS knowledgeObject (
    objectID     VARCHAR(450) NOT NULL,
    knowledgeID  VARCHAR(450) NOT NULL,
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE,
    FOREIGN KEY (knowledgeID) REFERENCES knowledge(knowledgeID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS categoryObject (
    objectID     VARCHAR(450) NOT NULL,
    categoryID   VARCHAR(450) NOT NULL,
    userName     VARCHAR(255),
    role         VARCHAR(255),
    name         VARCHAR(255),
    title        VARCHAR(1000),
    note         TEXT,
    language     VARCHAR(64),
    createTime   TIMESTAMP,
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS concept_vocabulary (
    conceptID    VARCHAR(450) NOT NULL,
    vocabulary   VARCHAR(255),
    FOREIGN KEY (conceptID) REFERENCES concept(conceptID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS keyWords (
    objectID     VARCHAR(450) NOT NULL,
    keyWord      VARCHAR(255),
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS naturalRepresentation (
    objectID     VARCHAR(450) NOT NULL,
    naturalRepresentation TEXT,
    language     VARCHAR(64),
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS concept_formalDefinition (
    objectID     VARCHAR(450) NOT NULL,
    instance     VARCHAR(1000),
    formalDefinition TEXT,
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS concept_translationScript (
    objectID     VARCHAR(450) NOT NULL,
    translationScript TEXT,
    language     VARCHAR(64),
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS concept_algebraicScript (
    objectID     VARCHAR(450) NOT NULL,
    algebraicScript TEXT,
    version      VARCHAR(255),
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS concept_diagramScript (
    objectID     VARCHAR(450) NOT NULL,
    diagramScript TEXT,
    version      VARCHAR(255),
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS concept_ndgCondition (
    objectID     VARCHAR(450) NOT NULL,
    ndgCondition TEXT,
    version      VARCHAR(255),
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS knowledge_formalRepresentation (
    objectID     VARCHAR(450) NOT NULL,
    hypothesis   TEXT,
    objective    TEXT,
    relation     VARCHAR(32),
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS knowledge_diagramInstruction (
    objectID     VARCHAR(450) NOT NULL,
    diagramInstruction TEXT,
    version      VARCHAR(255),
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS knowledge_ndgCondition (
    objectID     VARCHAR(450) NOT NULL,
    ndgCondition TEXT,
    version      VARCHAR(255),
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS knowledge_algebraicRepresentation (
    objectID     VARCHAR(450) NOT NULL,
    algebraicRepresentation TEXT,
    version      VARCHAR(255),
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS proof (
    objectID     VARCHAR(450) NOT NULL,
    proof        TEXT,
    language     VARCHAR(64),
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS exercise (
    objectID     VARCHAR(450) NOT NULL,
    exercise     TEXT,
    language     VARCHAR(64),
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS introduction (
    objectID     VARCHAR(450) NOT NULL,
    introduction TEXT,
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS remark (
    objectID     VARCHAR(450) NOT NULL,
    remark       TEXT,
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS staticFigure (
    objectID     VARCHAR(450) NOT NULL,
    name         VARCHAR(255),
    staticFigure BLOB,
    format       VARCHAR(32),
    localPath    VARCHAR(1000),
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS dynamicFigure (
    objectID     VARCHAR(450) NOT NULL,
    name         VARCHAR(255),
    dynamicFigure BLOB,
    localPath    VARCHAR(1000),
    FOREIGN KEY (objectID) REFERENCES objectType(objectID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS KOstructure (
    precursor    VARCHAR(450),
    subsequence  VARCHAR(450),
    relationType VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS categoryStructure (
    precursor    VARCHAR(450),
    subsequence  VARCHAR(450),
    rank         INT
);

CREATE TABLE IF NOT EXISTS visualization (
    objectID     VARCHAR(450),
    localPath    VARCHAR(1000)
);

CREATE OR REPLACE VIEW allNode AS
    SELECT c.conceptID      AS nodeID,
           d.objectID       AS objectID,
           'Definition'     AS role,
           c.knowledgeName  AS name,
           c.userName       AS author
      FROM concept c
      LEFT JOIN definitionObject d ON d.conceptID = c.conceptID
    UNION ALL
    SELECT k.knowledgeID, ko.objectID, ot.type, k.knowledgeName, k.userName
      FROM knowledge k
      LEFT JOIN knowledgeObject ko ON ko.knowledgeID = k.knowledgeID
      LEFT JOIN objectType ot      ON ot.objectID    = ko.objectID
    UNION ALL
    SELECT co.categoryID, co.objectID, ot.type, co.name, co.userName
      FROM categoryObject co
      LEFT JOIN objectType ot      ON ot.objectID    = co.objectID;

-- the roles' is-a ontology that Utility.checkOntology walks, by name and by role number
INSERT INTO roleOntology (precursor, subsequence, relationType, precursorNum, subsequenceNum)
SELECT * FROM (VALUES
    ('Assertion', 'knowledgeObject', 'is', 102, 101),
    ('Problem', 'knowledgeObject', 'is', 103, 101),
    ('Note', 'knowledgeObject', 'is', 104, 101),
    ('Definition', 'knowledgeObject', 'is', 105, 101),
    ('Axiom', 'knowledgeObject', 'is', 106, 101),
    ('Proposition', 'Assertion', 'is', 107, 102),
    ('Theorem', 'Proposition', 'is', 108, 107),
    ('Lemma', 'Proposition', 'is', 109, 107),
    ('Corollary', 'Proposition', 'is', 110, 107),
    ('Conjecture', 'Proposition', 'is', 111, 107),
    ('Exercise', 'Problem', 'is', 112, 103),
    ('Example', 'Problem', 'is', 113, 103),
    ('Proof', 'knowledgeObject', 'is', 114, 101),
    ('Solution', 'knowledgeObject', 'is', 115, 101),
    ('Algorithm', 'knowledgeObject', 'is', 116, 101),
    ('Introduction', 'Note', 'is', 117, 104),
    ('Remark', 'Note', 'is', 118, 104),
    ('Hint', 'Note', 'is', 119, 104),
    ('Type', 'knowledgeObject', 'is', 120, 101),
    ('Root', 'Category', 'is', NULL, NULL),
    ('Branch', 'Category', 'is', NULL, NULL))
WHERE NOT EXISTS (SELECT * FROM roleOntology);

INSERT INTO relationType
SELECT * FROM (VALUES ('contextOf'), ('inherit'), ('deriveFrom'), ('decide'), ('remarkOn'), ('complicate'), ('exerciseOf'))
WHERE NOT EXISTS (SELECT * FROM relationType);

INSERT INTO primiteType
SELECT * FROM (VALUES ('Point'), ('Line'), ('Segment'), ('Circle'), ('Length'), ('Area'), ('Degree'), ('Number'),
    ('AlgebraicQuantity'), ('GeometricQuantity'), ('Boolean'))
WHERE NOT EXISTS (SELECT * FROM primiteType);

INSERT INTO styleFormat
SELECT * FROM (VALUES ('Theorem', '定理', '<theorem name=""></theorem>'))
WHERE NOT EXISTS (SELECT * FROM styleFormat);

INSERT INTO symbolFormat
SELECT * FROM (VALUES ('Angle', '角', '∠'))
WHERE NOT EXISTS (SELECT * FROM symbolFormat);
