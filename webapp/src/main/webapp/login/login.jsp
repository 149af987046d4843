<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>登录</title></head>
<body>
<h1>登录</h1>
<p style="color:red">${fn:escapeXml(param.errMsg)}</p>
<form method="post" action="${pageContext.request.contextPath}/login.do">
	<input type="hidden" name="sync" value="Y">
	<p>帐号 <input name="account"></p>
	<p>密码 <input name="password" type="password"></p>
	<p><input type="submit" value="登录"></p>
</form>
</body>
</html>
