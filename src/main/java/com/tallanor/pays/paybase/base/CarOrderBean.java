/*
 * Holds one cart order and its per-slot lines for vending. HttpPayCarControl.exeShipment fills it
 * in with one SlotsBean per cart item. exeResult then updates shipCount and refundFee as each
 * slot's result comes back. Once shipCount equals goodsNum, the accumulated refund is requested.
 */
package com.tallanor.pays.paybase.base;

import com.tallanor.cpt_base.paybase.Coil_info;

import java.util.List;

public class CarOrderBean {
	private List<SlotsBean> slots;
	/**
	 * Cart order number; it is the key in CodeBeanMap and the carOrderId of every slot line.
	 */
	String order;
	List<Coil_info> carList;
	/**
	 * Number of slot lines; exeResult compares it with shipCount to tell when the last result is
	 * in.
	 */
	private int goodsNum;
	/**
	 * Set to the current time in milliseconds when the bean is built.
	 */
	private long shipMentTimeing;
	private int errcode;
	/**
	 * Incremented once per ship result, successful or not.
	 */
	public int shipCount;//已出货货道
	/**
	 * Running total in cents of failed slots' prices; for example, failures priced "2.50" and
	 * "1.00" add up to 350.
	 */
	public int refundFee;// 退款金额
	
	String allpay;
	public String getAllpay() {
		return allpay;
	}

	public void setAllpay(String allpay) {
		this.allpay = allpay;
	}

	public int getShipCount() {
		return shipCount;
	}

	public void setShipCount(int shipCount) {
		this.shipCount = shipCount;
	}

	public int getRefundFee() {
		return refundFee;
	}

	public void setRefundFee(int refundFee) {
		this.refundFee = refundFee;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public List<Coil_info> getCarList() {
		return carList;
	}

	public void setCarList(List<Coil_info> carList) {
		this.carList = carList;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public long getShipMentTimeing() {
		return shipMentTimeing;
	}

	public void setShipMentTimeing(long shipMentTimeing) {
		this.shipMentTimeing = shipMentTimeing;
	}

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public List<SlotsBean> getSlots() {
		return slots;
	}

	public void setSlots(List<SlotsBean> slots) {
		this.slots = slots;
	}

	public static class SlotsBean {
		/**
		 * Per-slot shipment order: the first slot uses the cart order number and later slots
		 * append their index, so "X", "X1", "X2". It is the key in shipmentMap.
		 */
		private String OrderId;
		private int slot;//货道号
		/**
		 * Decimal price text that exeResult parses with BigDecimal; non-numeric text would throw
		 * NumberFormatException there.
		 */
		private String price;//价格
		/**
		 * Points back to the parent CarOrderBean so a ship result can find its cart.
		 */
		private String carOrderId;
		private int count;
		String pathod;//支付类型
		private int result;
		private String ohterParm;
		
		public String getOhterParm() {
			return ohterParm;
		}

		public void setOhterParm(String ohterParm) {
			this.ohterParm = ohterParm;
		}

		public String getPathod() {
			return pathod;
		}

		public void setPathod(String pathod) {
			this.pathod = pathod;
		}

		public int getResult() {
			return result;
		}

		public void setResult(int result) {
			this.result = result;
		}

		public String getCarOrderId() {
			return carOrderId;
		}

		public void setCarOrderId(String carOrderId) {
			this.carOrderId = carOrderId;
		}

		public String getOrderId() {
			return OrderId;
		}

		public void setOrderId(String orderId) {
			OrderId = orderId;
		}

		public int getSlot() {
			return slot;
		}

		public void setSlot(int slot) {
			this.slot = slot;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

	}

}
