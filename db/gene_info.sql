-- Schema of the gene_info database: the tables and columns the program queries.
CREATE TABLE IF NOT EXISTS gifi_users (
	FirstName VARCHAR(100), LastName VARCHAR(100), Email VARCHAR(200), Institution VARCHAR(200),
	UserName VARCHAR(50), IP VARCHAR(100), Logins INT, Active INT);

CREATE TABLE IF NOT EXISTS HsUGSequence (Accession VARCHAR(50), UniGeneID VARCHAR(20), INDEX(Accession), INDEX(UniGeneID));
CREATE TABLE IF NOT EXISTS MmUGSequence (Accession VARCHAR(50), UniGeneID VARCHAR(20), INDEX(Accession), INDEX(UniGeneID));
CREATE TABLE IF NOT EXISTS SGDUGSequence (Accession VARCHAR(50), UniGeneID VARCHAR(20), INDEX(Accession), INDEX(UniGeneID));
CREATE TABLE IF NOT EXISTS DmUGSequence (Accession VARCHAR(50), UniGeneID VARCHAR(20), INDEX(Accession), INDEX(UniGeneID));

CREATE TABLE IF NOT EXISTS HsUGTitle (UniGeneID VARCHAR(20), GeneName VARCHAR(50), Title VARCHAR(255), INDEX(UniGeneID));
CREATE TABLE IF NOT EXISTS MmUGTitle (UniGeneID VARCHAR(20), GeneName VARCHAR(50), Title VARCHAR(255), INDEX(UniGeneID));
CREATE TABLE IF NOT EXISTS SGDUGTitle (UniGeneID VARCHAR(20), GeneName VARCHAR(50), Title VARCHAR(255), INDEX(UniGeneID));
CREATE TABLE IF NOT EXISTS DmUGTitle (UniGeneID VARCHAR(20), GeneName VARCHAR(50), Title VARCHAR(255), INDEX(UniGeneID));

-- GO terms per organism (Ontology: bp, mf or cc); the indicator-file path reads the views.
CREATE TABLE IF NOT EXISTS Homo_sapiens_sub (UniGeneID VARCHAR(20), GOID VARCHAR(20), GOTerm VARCHAR(255), Ontology CHAR(2), INDEX(UniGeneID));
CREATE TABLE IF NOT EXISTS Mus_musculus_sub (UniGeneID VARCHAR(20), GOID VARCHAR(20), GOTerm VARCHAR(255), Ontology CHAR(2), INDEX(UniGeneID));
CREATE TABLE IF NOT EXISTS SGDGo_sub (UniGeneID VARCHAR(20), GOID VARCHAR(20), GOTerm VARCHAR(255), Ontology CHAR(2), INDEX(UniGeneID));
CREATE TABLE IF NOT EXISTS Drosophila_melanogaster_sub (UniGeneID VARCHAR(20), GOID VARCHAR(20), GOTerm VARCHAR(255), Ontology CHAR(2), INDEX(UniGeneID));
CREATE OR REPLACE VIEW Homo_sapiens AS SELECT * FROM Homo_sapiens_sub;
CREATE OR REPLACE VIEW Mus_musculus AS SELECT * FROM Mus_musculus_sub;
CREATE OR REPLACE VIEW Drosophila_melanogaster AS SELECT * FROM Drosophila_melanogaster_sub;
