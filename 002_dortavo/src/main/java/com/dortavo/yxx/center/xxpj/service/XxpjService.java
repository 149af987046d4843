/*
 * Declares a service contract that takes a list of SC_Kssq records and returns a list of them,
 * possibly throwing any exception.
 */
package com.dortavo.yxx.center.xxpj.service;

import com.dortavo.yxx.center.entity.SC_Kssq;

import eb.service.Service;

import java.util.List;

public abstract interface XxpjService  extends Service{
	public List<SC_Kssq> query(List<SC_Kssq> vList) throws Exception;
}
