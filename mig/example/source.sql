-- The example source warehouse: one history table under its name, one under its code
CREATE TABLE IF NOT EXISTS "PUBLIC"."Demo_System_Status" ("TMZDIFF" INT, "WRITETIME" CHAR(16), "Server_Name" VARCHAR(64), "Busy_Percent" INT);
CREATE TABLE IF NOT EXISTS "PUBLIC"."DDISKUSE" ("TMZDIFF" INT, "WRITETIME" CHAR(16), "SRVNAME" VARCHAR(64), "FREEMB" DECIMAL(12, 2));
