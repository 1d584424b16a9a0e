/*
 * Times calls to methods on types, or to single methods, marked MonitorLog, and writes one trace
 * entry per successful call to the smiles.monitor logger, with the text built by the injected
 * LogFormattter. logAdvise takes the start time, runs the call and then passes the start time to
 * monitorLogSuccess. That method computes the elapsed time and includes the arguments only when
 * the method carries LogInputParams. An exception from the call propagates before
 * monitorLogSuccess runs, so a failed call leaves no entry.
 */
package br.com.melnelix.framework.logging.aop;

import br.com.melnelix.framework.logging.annotations.LogInputParams;
import br.com.melnelix.framework.logging.formatters.LogFormattter;

import java.lang.reflect.Method;
import java.util.Date;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Aspect
public class MonitorAspect {
	
	private static final String MONITOR_LOGGER = "smiles.monitor";
	@Autowired
	private LogFormattter logFormatter;

	@Around("@within(br.com.melnelix.framework.logging.annotations.MonitorLog) ||"
	   + "@annotation(br.com.melnelix.framework.logging.annotations.MonitorLog)")
	public Object logAdvise(ProceedingJoinPoint pjp) throws Throwable {	
		long startMillis = System.currentTimeMillis();
		Object methodReturn = pjp.proceed();
		this.monitorLogSuccess(pjp, startMillis);
		return methodReturn;
	}
	
	private void monitorLogSuccess(ProceedingJoinPoint pjp, long startMillis) {
		Logger logger = LoggerFactory.getLogger(MONITOR_LOGGER);
	
		if (logger.isTraceEnabled()) {
			
			Method method = ((MethodSignature)pjp.getSignature()).getMethod();
			// The elapsed time ends after proceed has returned. For example, a start of 1000 and a
			// current time of 1250 give 250 ms.
			long millis = System.currentTimeMillis() - startMillis;
			Object outputParam = null;			
			Object[] inputParam = null;			

			if(method.isAnnotationPresent(LogInputParams.class)){
				inputParam = pjp.getArgs();
			}
			
			// The operation name is the target's canonical class name, then "#" and the method
			// name. For example, a class a.B running run gives "a.B#run".
			String log = logFormatter.format(new Date(startMillis), pjp.getTarget().getClass().getCanonicalName() + "#" +  pjp.getSignature().getName(), millis, inputParam, outputParam);
			logger.trace(log);
		}
	}
	
	
}
