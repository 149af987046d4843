<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" isErrorPage="true" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>错误</title></head>
<body><h1>出错了</h1><p>${fn:escapeXml(requestScope['javax.servlet.error.message'])}${fn:escapeXml(param.e)}</p></body></html>
