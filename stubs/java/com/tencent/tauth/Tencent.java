/*
 * Stands in for the Tencent SDK class com.tencent.tauth.Tencent, which can't be had here.
 * LoginActivity only declares a field of this type and never uses it.
 */
package com.tencent.tauth;

public class Tencent {
}
