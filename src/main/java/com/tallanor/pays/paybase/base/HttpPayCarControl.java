/*
 * Adds a cart flow to the payment control. httpCode builds a single order from several coils, with
 * the total in cents, and requests a code. On success, sendcodePoll starts polling. exeShipment
 * turns a paid order into a CarOrderBean whose slots queue in shipList. startShip vends those
 * slots one at a time, driven by message 100 on mMasterHandler. That message fires 1.5 s after
 * each ship result, or after 120 s if no result arrives. exeResult counts results per cart through
 * shipmentMap and CodeBeanMap and refunds the failed items' total. init must run first, since it
 * creates mMasterHandler.
 */
package com.tallanor.pays.paybase.base;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android_serialport_api.SerialPortController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.face.base.bean.ShipMentInfo;
import com.tallanor.pays.paybase.base.CarOrderBean.SlotsBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车支付控制
 *
 */
public abstract class HttpPayCarControl extends HttpPayControlBase{
	protected final int STATE_QUERY = 1;
	protected final int CARD_QUERY = 2;
	protected final int PAY_QUERY = 3;
	protected final int PAY_REFUND = 4;// 退款
	/**
	 * FIFO of slots still to vend; startShip always takes index 0.
	 */
	protected List<SlotsBean> shipList = new ArrayList<>();
	/**
	 * Filled just before each slot is vended, so exeResult can map the shipment order back to its
	 * slot and cart.
	 */
	protected Map<String, SlotsBean> shipmentMap = new HashMap<>();
	protected Map<String,CarOrderBean> CodeBeanMap = new HashMap<>();

	@Override
	public void init() {
		// Message 100 is the only one handled; each one advances the queue by one slot.
		mMasterHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 出下一个货
				if (msg.what == 100) {
					startShip();
				}
			}
		};
	}

	@Override
	public void initData() {
		// In Paytm mode only the handler is attached; otherwise SERIALMSG and SERIALBOARD are read
		// from the stored pay parameters.
		if(TcnShareUseData.getInstance().isPaytmPay()){
			SerialPortController.getInstance().setHandler(mMasterHandler);
		}else{
			String msgDATA = TcnShareUseData.getInstance().getPayParms(getHanderWhat());
			logx("initData: "+msgDATA);
			if(!TextUtils.isEmpty(msgDATA)){
				JsonParser parse = new JsonParser();
				JsonObject obj = parse.parse(msgDATA).getAsJsonObject();
				String MSGComm = TcnUtility.getJsonData(obj, "SERIALMSG");
				int baderate = TcnUtility.getJsonDataAsInt(obj, "SERIALBOARD");
				// A missing or zero baud rate falls back to 9600.
				if(baderate == 0)baderate = 9600;
				// isOpenSerial makes the port open only once, and only when a port name is
				// present.
				if(!isOpenSerial){
					if(!TextUtils.isEmpty(MSGComm)){
						isOpenSerial = true;
						SerialPortController.getInstance().openSerialPort(MSGComm, baderate);
						SerialPortController.getInstance().setHandler(mMasterHandler);
					}
				}
			}
		}
	}

	public void firstShop(CarOrderBean bean){
		CodeBeanMap.put(bean.getOrder(),bean);
		List<SlotsBean> slots = bean.getSlots();
		if(slots != null && slots.size()>0){
			for (SlotsBean slot : slots) {
				shipList.add(slot);
			}
			// A pending 100 means a vend is already in progress or scheduled, so the new slots
			// wait their turn instead of starting a parallel vend.
			if(!mMasterHandler.hasMessages(100)){
				startShip();
			}
		}else {
			logx("payFace  info.isCar: list出错");
		}
	}

	// 出货为一个一个出
	public synchronized void startShip(){
		if(shipList != null && shipList.size()>0){
			logx("startShip shipList: "+shipList.size());
			// Pops the head of the queue and records it in shipMentInfo before vending.
			SlotsBean slotsBean = shipList.get(0);
			int slot = slotsBean.getSlot();
			shipMentInfo = new ShipMentInfo();
			shipMentInfo.setSlot(slot);
			shipMentInfo.setOrder(slotsBean.getOrderId());
			shipMentInfo.setPrice(""+slotsBean.getPrice());
			shipList.remove(0);
			mMasterHandler.removeMessages(100);
			// Fallback: if no ship result arrives within 120 s, the next slot starts anyway.
			mMasterHandler.sendEmptyMessageDelayed(100,120*1000);
			if(shipList.size()>0){
				// Queues a further 100 with the same 120 000 ms delay when more slots remain.
				mMasterHandler.sendEmptyMessageDelayed(100, 2*60*1000);
			}
			// Must be registered before ship is called so a fast result can still be looked up.
			shipmentMap.put(slotsBean.getOrderId(), slotsBean);
			ship(slot, "255", ""+slotsBean.getPrice(), slotsBean.getOrderId());
		}else{
			logx("startShip shipList: "+0);
			// With the queue empty, all cart bookkeeping is dropped, so results arriving
			// afterwards find no slot or cart.
			shipmentMap.clear();
			CodeBeanMap.clear();
		}
	}




	@Override
	protected void sendcodePoll(int code, String orderMap, OrderInfo info) {
		logx("sendcodePoll: " + "isDIalogShowing ="+isDIalogShowing);
		if(isDIalogShowing){
			// Ignores responses to an earlier code request; with codeOrderTime 1000, an info whose
			// time is 900 is skipped.
			if(info.getCodeOrderTime() - codeOrderTime >=0){
				logx("sendcodePoll: " + "isDIalogShowing = " +"我进来了！！！");
				info.setPollStatus(true);
				states = HttpPayControlBase.STATES.QUERYING;
				//记录机器货道
				selectSlot = info.getSlot();
				queryInfo = null;
				queryOrder = info.getAndroidOrder();
				queryInfo = info;
				// The query list and map are reset to hold just this order, under the queueMap
				// lock.
				synchronized (queryMap) {
					// 清空
					clearQueryMap();
					// 订单
					queryList.add(orderMap);
					queryMap.put(orderMap, info);
				}
				httpPoll(info);
			}
		}
	}
	
	@Override
	public void httpShipResult(boolean shipResult, int shipErrCode, String errReson,String shipOrder,String payType) {
		exeResult(shipResult,shipErrCode,shipOrder);
	}
	/**
	 * Every result counts toward its cart. Each failure adds its price in cents. For a three-item
	 * cart with one failed "2.5" slot, the third result makes shipCount 3 equal goodsNum 3, and a
	 * refund of 250 is sent.
	 */
	public void exeResult(boolean shipResult,int shipErrCode,String shipmentOrder){
		logx("exeResult: "+shipResult+" "+shipErrCode+" "+shipmentOrder);
		if(!TextUtils.isEmpty(shipmentOrder)){
			SlotsBean slotsBean = shipmentMap.get(shipmentOrder);
			if(slotsBean != null){
				String carOrderId = slotsBean.getCarOrderId();
				CarOrderBean carOrderBean = CodeBeanMap.get(carOrderId);
				if(carOrderBean != null){
					carOrderBean.setShipCount(carOrderBean.getShipCount()+1);
					if(!shipResult){
						int codeFee = new BigDecimal(slotsBean.getPrice()).multiply(new BigDecimal(100)).intValue();
						carOrderBean.setRefundFee(codeFee+carOrderBean.getRefundFee());
					}
					if(carOrderBean.getGoodsNum() == carOrderBean.getShipCount()){
						if(carOrderBean.getRefundFee()>0){
							OrderInfo info = new OrderInfo();
							info.setAndroidOrder(carOrderBean.getOrder());
							info.setFeePrice(carOrderBean.getRefundFee());
							httpRefund(info, 0);
						}
					}
				}
			}
		}
		// Whatever the outcome, the next slot starts 1.5 s later, replacing the 120 s fallbacks.
		mMasterHandler.removeMessages(100);
		mMasterHandler.sendEmptyMessageDelayed(100,1500);
	}

	@Override
	public void httpCode(Handler handler, Coil_info coil_info) {
		List<Coil_info> coil_infos = new ArrayList<>();
		coil_infos.add(coil_info);
		httpCode(handler,coil_infos);
	}


	@Override
	public void httpCode(Handler handler, Coil_info coil_info, String ohterParms) {

	}



	@Override
	public void httpCode(Handler handler, List<Coil_info> coils) {
		// The flag and handler are set even when the call then returns early for arriving within
		// 1500 ms of beforeCodeTime.
		isDIalogShowing = true;
		initHandler(handler);
		if(System.currentTimeMillis() - beforeCodeTime < 1500){
			return;
		}
		clearQueryMap();
		states = HttpPayControlBase.STATES.CODE;
		OrderInfo orderInfo = getOrder(coils,"5");
		// Remembered so sendcodePoll can reject responses from older requests.
		codeOrderTime = orderInfo.getCodeOrderTime();
		exeCode(orderInfo);
	}

	public void exeCode(OrderInfo orderInfo){
		// Success hands off to polling; failure goes to sendCode.
		httpPayBase.httpCode(orderInfo, new OnHttpResult<OrderInfo>() {
			@Override
			public void onSuccess(int code, String orderMap, OrderInfo info) {
				queryOrder = info.getAndroidOrder();
				sendcodePoll(code,orderMap,info);
			}
			@Override
			public void onFail(int code, String orderMap) {
				sendCode(code,orderMap);
			}
		});
	}

	/**
	 * Sums prices in cents, truncating: "1.5" and "2" give 150 + 200 = 350, and "1.234" counts as
	 * 123. Per-item fields are copied only when there is exactly one coil.
	 */
	public OrderInfo getOrder(List<Coil_info> coils,String payType) {
		List<Coil_info> coilList = new ArrayList<>();
		int codeFeePrice = 0;
		for (Coil_info co : coils) {
			codeFeePrice = codeFeePrice + new BigDecimal(
					co.getPar_price()).multiply(new BigDecimal(100)).intValue();
		}
		coilList.addAll(coils);
		OrderInfo orderInfo = new OrderInfo();
		if (coilList.size() == 1) {
			orderInfo.setSlot(coilList.get(0).getCoil_id());
			orderInfo.setGoodsPrice(coilList.get(0).getPar_price());
			orderInfo.setGoodsName(coilList.get(0).getPar_name());
			orderInfo.setGoodsCode(coilList.get(0).getGoodsCode());
			orderInfo.setOtherParms1(coilList.get(0).getContent());
			orderInfo.setEnableDiscount(coilList.get(0).getEnableDiscount());
		}
		orderInfo.setCarList(coils);
		orderInfo.setShipment(false);
		orderInfo.setFeePrice(codeFeePrice);
		orderInfo.setCodeOrderTime(System.currentTimeMillis());
		orderInfo.setPaythom(payType);
		// The order number comes from getOreder, and the same number later keys the cart and its
		// first slot.
		orderInfo.setAndroidOrder(getOreder(1));
		return orderInfo;
	}

	public synchronized void exeShipment(OrderInfo info) {
		// The isShipment flag makes each OrderInfo produce shipments at most once; the method is
		// synchronized so concurrent callers cannot both pass the check.
		if(!info.isShipment()){
			info.setShipment(true);
			List<Coil_info> carList = info.getCarList();
			CarOrderBean carOrderBean = new CarOrderBean();
			carOrderBean.setOrder(info.getAndroidOrder());
			List<SlotsBean> list = new ArrayList<>();
			if(carList != null && carList.size()>0){
				for (int i = 0; i < carList.size(); i++) {
					SlotsBean slotsBean = new SlotsBean();
					Coil_info coil_info = carList.get(i);
					if(i == 0){
						slotsBean.setOrderId(info.getAndroidOrder());
					}else {
						// Later slots append their list index to the order number so each shipment
						// order is distinct in shipmentMap.
						slotsBean.setOrderId(info.getAndroidOrder()+i);
					}
					slotsBean.setCarOrderId(info.getAndroidOrder());
					slotsBean.setSlot(coil_info.getCoil_id());
					slotsBean.setPrice(coil_info.getPar_price());
					slotsBean.setPathod(info.getPaythom());
					list.add(slotsBean);
				}
				carOrderBean.setSlots(list);
				carOrderBean.setGoodsNum(list.size());
				carOrderBean.setShipMentTimeing(System.currentTimeMillis());
				firstShop(carOrderBean);
			}else{
				logx("exeShipment","出货数据已清除  carList != null && carList.size() > 0");
			}
		}else{
			logx("exeShipment","订单已出货 codePayBean.getBillNo()"+info.getAndroidOrder());
		}
	}

	@Override
	protected void logx(String logx){
		TcnVendIF.getInstance().LoggerDebug(getClass().getSimpleName(),logx);
	}

	/**
	 * Prefixes the message with TAG and sends it through the single-argument logx.
	 */
	protected void logx(String TAG,String msg){
		logx(TAG+": "+msg);
	}
}
