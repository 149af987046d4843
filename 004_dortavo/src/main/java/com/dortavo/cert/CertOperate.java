/*
 * Gives the eb.ssl certificate operations a name in this package.
 */
package com.dortavo.cert;

public class CertOperate extends eb.ssl.CertOperate {
}
