package com.tallanor.pays.paybase.card.wuhanTongCard;

/**
 * 逐位计算ccitt crc校验值
 * 
 */
public class CRC16 {

	/**
	 * 基本ccitt算法， poly为0x1021
	 * 
	 * @param bytes
	 * @return
	 */
	public static int crc16_ccitt_xmodem(byte[] bytes) {
		return crc16_ccitt_xmodem(bytes, 0, bytes.length);
	}

	// len 作为结束下标使用
	public static int crc16_ccitt_xmodem(byte[] data, int offset, int len) {
		// Initial value 0 and polynomial 0x1021 give the XMODEM variant; the result is reduced to
		// 16 bits by the final mask.
		int crc = 0x0000; // 初始值
		int polynomial = 0x1021;

		for (int index = offset; index < len; index++) {
			byte b = data[index];
			for (int i = 0; i < 8; i++) {
				// Input bits are fed most significant first; the CRC's top bit XOR the input bit
				// decides whether the polynomial is applied.
				boolean bit = ((b >> (7 - i) & 1) == 1);
				boolean c15 = ((crc >> 15 & 1) == 1);
				crc <<= 1;
				if (c15 ^ bit)
					crc ^= polynomial;
			}
		}
		// The shifts let crc grow past 16 bits inside the int, so only the low 16 are kept.
		crc &= 0xffff;
		return crc;
	}
	
	/**
	 * 基本ccitt算法， poly为0x1021
	 * 
	 * @param data
	 * @param offset
	 * @param len
	 * @return
	 */
	public static short crc16_ccitt_xmodem_short(byte[] data, int offset, int len) { 
		// The cast keeps the same 16 bits; results above 0x7FFF come out negative.
		return (short) crc16_ccitt_xmodem(data, offset, len);
	}
	

	/**
	 * 基本ccitt算法， poly为0x1021
	 * 
	 * @param bytes
	 * @return
	 */
	public static short crc16_ccitt_xmodem_short(byte[] bytes) { 
		return crc16_ccitt_xmodem_short(bytes, 0, bytes.length);
	}
	
}
