/*
 * Declares a class with no fields or methods.
 */
package com.melreto.song.net.protocol.vo;

public class NullVo {
}
