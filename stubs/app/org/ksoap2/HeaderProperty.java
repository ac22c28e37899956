/*
 * Stand-in for ksoap2-android's org.ksoap2.HeaderProperty (the library is not served by any
 * registry): one HTTP header of a SOAP call. DataSyncUtil passes none, so it has no members.
 */
package org.ksoap2;

/**
 * HTTPヘッダ
 */
public class HeaderProperty {
}
