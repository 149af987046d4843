<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- forwarded to by com.dortavo.znts.wk.server.servlet.ShowDocServlet (ty=0) with wkid and mimeType --%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>预览</title></head>
<body>
<object data="${pageContext.request.contextPath}/showDoc.do?ty=1&amp;zyid=${fn:escapeXml(wkid)}" type="${fn:escapeXml(mimeType)}" width="100%" height="600"></object>
</body></html>
