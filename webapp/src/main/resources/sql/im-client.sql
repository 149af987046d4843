-- What the IM and OA clients need beyond db/dortavo.sql (issue 12). Idempotent: safe to run on every connection.
-- the OA client's process lists read flow.jzsj (the step's deadline, OAProcessInstFlow.jzsj) from OA_PROCESS_INST_FLOW
ALTER TABLE OA_PROCESS_INST_FLOW ADD COLUMN IF NOT EXISTS JZSJ TIMESTAMP;
