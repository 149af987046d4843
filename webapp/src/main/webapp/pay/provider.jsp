<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- tsysparam pay/server/page_provider: eb.pay.impl.PayServlet forwards here with the new order's payid; no payment provider is connected, the order stays unpaid --%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>支付</title></head>
<body><h1>支付订单已创建</h1><p>${fn:escapeXml(requestScope.payid)}</p><p>未接入支付通道，订单未支付。</p></body></html>
