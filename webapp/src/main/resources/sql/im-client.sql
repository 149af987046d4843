-- What the IM and OA clients need beyond db/dortavo.sql. Idempotent: safe to run on every connection.
-- the OA client's process lists read flow.jzsj (the step's deadline, OAProcessInstFlow.jzsj) from OA_PROCESS_INST_FLOW
ALTER TABLE OA_PROCESS_INST_FLOW ADD COLUMN IF NOT EXISTS JZSJ TIMESTAMP;
-- the OA client opens a process's form from OA_PROCESS.FORM and its app from CLS_APP (OAManager.getPApp); the
-- notice process (NoticePid) is the notice app TzApp (fields bt, nr, xyqr), the reports are YbApp/ZbApp
UPDATE OA_PROCESS SET CLS_APP = 'com.dortavo.oa.process.app.TzApp', FORM = '<form title="行政通知" cols="1"><field name="标题" code="bt" ty="c" isNull="false"/><field name="内容" code="nr" ty="c" len="2000" isNull="false"/><field name="需要确认" code="xyqr" ty="c" ctrl="select" cbstr="是,否"/></form>' WHERE ID = '72988f1b55aa4e2d8183edf947a9cdd6' AND FORM IS NULL;
INSERT INTO OA_PROCESS(ID, MC, TY, FORM, ZT, CJSJ, CJR, VER) SELECT 'QJ', '请假', 1, '<form title="请假申请"><field name="开始日期" code="ksrq" ty="d" isNull="false"/><field name="天数" code="ts" ty="n" isNull="false"/><field name="事由" code="sy" ty="c" len="500" isNull="false"/></form>', 1, TIMESTAMP '2026-12-01 08:00:00', 'ADM', 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM OA_PROCESS WHERE ID = 'QJ');
INSERT INTO OA_PROCESS(ID, MC, TY, FORM, ZT, CJSJ, CJR, VER, CLS_APP) SELECT 'ZB', '周报', 2, '<form title="周报" cols="1"><field name="所在周次" code="szzc" ty="c" ctrl="select" isNull="false"/><field name="本周总结" code="bzzj" ty="c" len="2000"/><field name="下周计划" code="xzjh" ty="c" len="2000"/></form>', 1, TIMESTAMP '2026-12-01 08:00:00', 'ADM', 1, 'com.dortavo.oa.process.app.ZbApp' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM OA_PROCESS WHERE ID = 'ZB');
INSERT INTO OA_PROCESS(ID, MC, TY, FORM, ZT, CJSJ, CJR, VER, CLS_APP) SELECT 'YB', '月报', 2, '<form title="月报" cols="1"><field name="所在年月" code="szny" ty="c" ctrl="select" isNull="false"/><field name="本月计划" code="byjh" ty="c" len="2000"/><field name="下月计划" code="xyjh" ty="c" len="2000"/></form>', 1, TIMESTAMP '2026-12-01 08:00:00', 'ADM', 1, 'com.dortavo.oa.process.app.YbApp' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM OA_PROCESS WHERE ID = 'YB');
-- the OA group (IMCYxxQunServiceImpl.getOAQun) belongs to uty-7 users whose dno is a TZZJG unit; the OA client's
-- friend list is that unit's departments (parentid = unit, status 1) with their TZZJG_RY staff, ordered by rank
ALTER TABLE TZZJG_RY ADD COLUMN IF NOT EXISTS RANK NUMBER(10);
INSERT INTO TUSER(USERID, NAME, PWD, ACCOUNT, DNO, ZNO, MANZNO, UTY, FLAG, STATUS) SELECT 'O002', '李科长', '123456', 'O002', '05', '0001', '0001', 7, 0, 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM TUSER WHERE USERID = 'O002');
INSERT INTO TUSERROLE(USERID, RID, FLAG) SELECT 'O002', 'org', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM TUSERROLE WHERE USERID = 'O002');
-- a uty-7 user's login reads its TJYJUSER row (ZnpcUserMsgGetter.getJyjUser)
INSERT INTO TJYJUSER(USERID, XM, SXH, TY) SELECT 'O002', '李科长', 101, 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM TJYJUSER WHERE USERID = 'O002');
INSERT INTO TZZJG(ID, NAME, RANK, PARENTID, STATUS) SELECT * FROM (VALUES ('05', '区教育局', 1, '05', 1), ('0501', '办公室', 1, '05', 1)) WHERE NOT EXISTS (SELECT 1 FROM TZZJG);
INSERT INTO TZZJG_RY(ZZRGID, USERID, STATUS, RANK) SELECT * FROM (VALUES ('0501', 'O001', 1, 1), ('0501', 'O002', 1, 2)) WHERE NOT EXISTS (SELECT 1 FROM TZZJG_RY);
