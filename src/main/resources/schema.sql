-- H2 schema of the web application, run by BaseServer at start (web.xml init-param schema):
-- the table and key sequence of the example BO example.Staff (example/Staff.bo, example/Staff.set)
CREATE TABLE IF NOT EXISTS STAFF (STAFF_ID NUMBER(12) PRIMARY KEY, NAME VARCHAR2(40), AGE NUMBER(3));
CREATE SEQUENCE IF NOT EXISTS SEQ_STAFF START WITH 100;
MERGE INTO STAFF KEY (STAFF_ID) VALUES (1, 'Ann', 30);
MERGE INTO STAFF KEY (STAFF_ID) VALUES (2, 'Bob', 19);
