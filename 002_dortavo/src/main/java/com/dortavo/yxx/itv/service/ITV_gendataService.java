/*
 * Service contract with a single operation that generates Xscj data for an int type and a Tks
 * value.
 */
package com.dortavo.yxx.itv.service;

import com.dortavo.pj.entity.basic.Tks;

import eb.service.Service;

public interface ITV_gendataService extends Service {
	void genXscjData(int type, Tks tks) throws Exception;
}
