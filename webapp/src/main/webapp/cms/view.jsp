<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- forwarded to by com.dortavo.cms.server.servlet.PreviewServlet with the request attribute T_Cms_Info --%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${fn:escapeXml(T_Cms_Info.bt)}</title></head>
<body>
<h1>${fn:escapeXml(T_Cms_Info.bt)}</h1>
<p>${fn:escapeXml(T_Cms_Info.cjr)} ${T_Cms_Info.cjsj}</p>
<div>${T_Cms_Info.nr}</div>
</body></html>
