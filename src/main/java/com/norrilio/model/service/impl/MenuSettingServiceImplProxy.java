/*
 * Implements the menu settings service by forwarding each request to the matching ServerApi call
 * and turning a failed server result into an MException. Methods that return data cast the
 * result's data field to the expected menu type. Construction hands a constructor join point to
 * AutowiredAspect before the constructor body finishes. That join point's static part is built
 * once in the class's static initializer, which the language runs before any instance can exist,
 * so the constructor always sees it set.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.entity.menu.BindAIPictureVo;
import com.norrilio.controller.entity.menu.MenuAIPictureBindConfigVo;
import com.norrilio.controller.entity.menu.UnBindAIPictureVo;
import com.norrilio.controller.entity.setting.ClothingGoodsAddVo;
import com.norrilio.controller.entity.setting.ClothingGoodsDeleteVo;
import com.norrilio.controller.entity.setting.ClothingGoodsUpdateVo;
import com.norrilio.controller.entity.setting.MenuCustomSetSettingVo;
import com.norrilio.controller.entity.setting.MenuSetSettingVo;
import com.norrilio.controller.entity.setting.MenuSettingDeleteVo;
import com.norrilio.controller.entity.setting.MenuSettingStateVo;
import com.norrilio.controller.entity.setting.MenuSettingVo;
import com.norrilio.controller.entity.setting.RetailGoodsAddVo;
import com.norrilio.controller.entity.setting.RetailGoodsDeleteVo;
import com.norrilio.controller.entity.setting.RetailGoodsUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IMenuSettingService;
import com.norrilio.model.servlet.ServerApi;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MenuSettingServiceImplProxy implements IMenuSettingService {
	/**
	 * Static description of the constructor join point; null until initJoinPoints runs during
	 * class initialization, and shared by every instance.
	 */
	private static JoinPoint.StaticPart constructorJoinPoint = null;

	/**
	 * Builds a join point with this object as both the executing and the target object and passes
	 * it to the aspect instance returned by aspectOf, before anything else in construction
	 * happens.
	 */
	public MenuSettingServiceImplProxy() {
		//标示当前类型为构造函数 切面
		JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
		//构造前交由切面处理
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	@Override
	public MenuVo addMenu(MenuSettingVo vo) throws MException {
		//执行业务功能
		ResultData result = ServerApi.addMenu(vo);
		//服务器调用成功还要看下服务器的业务执行是否OK
		if (ResultHelper.isFailed(result)) {
			// The exception is built from the failed result itself rather than from a message
			// string.
			throw MExceptionBuilder.buildException(result);
		}
		// The cast assumes the server put a MenuVo in data; any other payload type throws
		// ClassCastException here.
		return (MenuVo) result.data;
	}

	@Override
	public MenuVo updateMenu(MenuSettingVo vo) throws MException {
		ResultData result = ServerApi.updateMenu(vo);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		return (MenuVo) result.data;
	}

	@Override
	public void deleteMenu(MenuSettingDeleteVo vo) throws MException {
		// Delete yields only a status, so on success the method just returns.
		Result result = ServerApi.deleteMenu(vo);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public void addMenuSet(MenuSetSettingVo vo) throws MException {
		Result result = ServerApi.addMenuSet(vo);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public void updateMenuSet(MenuSetSettingVo vo) throws MException {
		Result result = ServerApi.updateMenuSet(vo);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public void addMenuCustomSet(MenuCustomSetSettingVo vo) throws MException {
		Result result = ServerApi.addMenuCustomSet(vo);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public void updateMenuCustomSet(MenuCustomSetSettingVo vo) throws MException {
		Result result = ServerApi.updateMenuCustomSet(vo);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public void updateMenuSaleOut(MenuSettingStateVo vo) throws MException {
		// Unlike its neighbours, this method tests !isSuccess instead of isFailed. Any MException,
		// including the one thrown just below, is caught, printed and rebuilt by MExceptionBuilder
		// before it leaves the method.
		try {
			Result result = ServerApi.updateMenuSaleOut(vo);
			if (!ResultHelper.isSuccess(result)) {
				throw MExceptionBuilder.buildException(result);
			}
		} catch (MException e) {
			e.printStackTrace();
			throw MExceptionBuilder.buildException(e);
		}
	}

	@Override
	public void updateMenuState(MenuSettingStateVo vo) throws MException {
		Result result = ServerApi.updateMenuState(vo);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public List<MenuVo> addRetailGoodsList(RetailGoodsAddVo vo) throws MException {
		ResultData result = ServerApi.addRetailGoodsList(vo);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		// Unchecked cast: list elements are not verified here, so a wrong element type only fails
		// later when an element is read as a MenuVo.
		return (List<MenuVo>) result.data;
	}

	@Override
	public void updateRetailGoods(RetailGoodsUpdateVo vo) throws MException {
		Result result = ServerApi.updateRetailGoods(vo);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public void deleteRetailGoods(RetailGoodsDeleteVo vo) throws MException {
		Result result = ServerApi.deleteRetailGoods(vo);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public MenuVo addClothingGoods(ClothingGoodsAddVo vo) throws MException {
		ResultData result = ServerApi.addClothingGoods(vo);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		// Same cast assumption as addMenu: data must hold a MenuVo.
		return (MenuVo) result.data;
	}

	@Override
	public MenuVo updateClothingGoods(ClothingGoodsUpdateVo vo) throws MException {
		ResultData result = ServerApi.updateClothingGoods(vo);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		return (MenuVo) result.data;
	}

	@Override
	public void deleteClothingGoods(ClothingGoodsDeleteVo vo) throws MException {
		// The typed ResultData is used only for the failure check; its data is discarded.
		ResultData<MenuVo> result = ServerApi.deleteClothingGoods(vo);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public void sortMenu(List<SortItemVo> vos) throws MException {
		// Sends the whole sort list in one call, passing vos exactly as given.
		Result result = ServerApi.sortMenu(vos);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public void batchDelete(List<String> menuGuids) throws MException {

	}

	@Override
	public void batchDropDown(List<String> menuGuids) throws MException {

	}

	@Override
	public void batchDropUp(List<String> menuGuids) throws MException {

	}

	@Override
	public MenuAIPictureBindConfigVo bindAIPicture(BindAIPictureVo vo) throws MException {
		return null;
	}

	@Override
	public void repairGoodsStockData() throws MException {

	}

	@Override
	public void unbindAIPicture(UnBindAIPictureVo vo) throws MException {

	}

	@Override
	public void updateAllMenuTaxRate(double taxRate) throws MException {

	}

	/**
	 * Creates the Factory keyed to this source file name and class, then records a
	 * constructor-execution static part; the signature strings and the number 34 are passed to
	 * AspectJ as they stand.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("MenuSettingServiceImplProxy.java",
				MenuSettingServiceImplProxy.class);
		constructorJoinPoint = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1",
						"com.norrilio.model.service.impl.MenuSettingServiceImplProxy", "", "", ""),
				34);
	}

	static {
		// Runs once at class load, so constructorJoinPoint is set before any constructor reads it.
		initJoinPoints();
	}

}
