/*
 * Declares one service call returning an untyped Collection for testh, kmh, ti and kc.
 */
package com.dortavo.znpj.xs.service;

import eb.service.Service;

import java.util.Collection;

public interface XsPicService extends Service
{
 public Collection getKsdtkImage(int testh, String kmh, String ti, String kc) throws Exception;
}
