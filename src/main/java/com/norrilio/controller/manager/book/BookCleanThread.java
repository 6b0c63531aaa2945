/*
 * Runs a LoopThread whose pass, while canRun is set, asks the injected book-clean service to clean
 * books and then clears the flag, so each enabling gives one clean.
 */
package com.norrilio.controller.manager.book;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.model.service.ITableBookCleanService;
import com.norrilio.util.thread.LoopThread;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BookCleanThread extends LoopThread {

	/**
	 * 60 * 1000 = 60000, handed to LoopThread as its delay.
	 */
	private static final long DEFAULT_TIME_DELAY = 60 * 1000;
	
	@Autowired
	private ITableBookCleanService mTableBookCleanService;
	
	public BookCleanThread() {
		super(DEFAULT_TIME_DELAY);
		// Nothing in this class assigns mTableBookCleanService, so loopRun relies on this aspect
		// call filling it.
		AutowiredAspect.aspectOf().beforeConstructor(Factory.makeJP(constructorJoinPoint, this, this));
	}
	
	@Override
	public void loopRun() throws Exception {
		if (canRun()) {
			mTableBookCleanService.startCleanBook();
			setCanRun(false);
		}
	}
	private static JoinPoint.StaticPart constructorJoinPoint;

	static {
		// Prepares constructorJoinPoint before any constructor can use it.
		preClinit();
	}

	// AspectJ join point for the constructor execution
	private static void preClinit() {
		Factory factory = new Factory("BookCleanThread.java", BookCleanThread.class);
		constructorJoinPoint = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "com.norrilio.controller.manager.book.BookCleanThread", ""
				, "", ""), 17);
	}
}
