-- The data source eands1: uploaded files, and the keys that proxy1 (first row) and proxy2 (second) check.
CREATE TABLE IF NOT EXISTS imgtb (filename VARCHAR(255), fc BLOB);
CREATE TABLE IF NOT EXISTS profile (pkey VARCHAR(50));
MERGE INTO profile KEY (pkey) VALUES ('Prokey1');
MERGE INTO profile KEY (pkey) VALUES ('Prokey2');
