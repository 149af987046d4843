/*
 * Gives afterCreated and afterSp empty bodies, so a PListener subclass overrides only what it
 * needs.
 */
package com.dortavo.oa.swing.process;

import com.dortavo.oa.im.entity.OAProcessInst;

public class PAdapter implements PListener {
    @Override
    public void afterCreated(OAProcessInst inst) {

    }

    @Override
    public void afterSp(OAProcessInst inst) {

    }
}
