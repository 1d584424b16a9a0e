package br.com.melnelix.framework.logging.aop;

import br.com.melnelix.framework.logging.annotations.DisableTraceLog;
import br.com.melnelix.framework.logging.formatters.JsonLogFormatter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.ServletResponse;

import net.vidageek.mirror.dsl.Mirror;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Logs controller calls to "smiles.controller.trace": full detail at trace, a one-line signature
 * at debug, nothing at other levels.
 */
@Aspect
public class ControllerMonitorAspect {
	private final Logger aopControllerLog = LoggerFactory.getLogger( "smiles.controller.trace" );
	
	@Autowired
	private JsonLogFormatter jsonFormatter;
	
	/**
	 * Indica a execucao com erro de um metodo de uma controller 
	 */
	private final String FAILED_INVOKING_METHOD = "Invocado com ERRO o metodo";
	/**
	 * Indica o log de tecnologia que não consegui gerar o stacktrace
	 */
	private final String FAILED_EXCEPTION_CONVERTION = "Falha ao recuperar stacktrace da exception";	
	/**
	 * Indica o log de tecnologia que não consegui converter um objeto para JSON
	 */
	private final String FAILED_JSON_INPUT_CONVERTION = "Falha ao converter parametros de input";
	
	/**
	 * Indica o log de tecnologia que não consegui converter um objeto para JSON
	 */
	private final String FAILED_JSON_RETURN_CONVERTION = "Falha ao converter objeto de saida";

	/**
	 * Indica o objeto retornado pelo metodo
	 */
	private final String RETURNED_METHOD_OBJECT = "Objeto retornado do metodo";
	
	/**
	 * Indica a execucao com sucesso de um metodo de uma controller 
	 */
	private final String SUCESS_INVOKING_METHOD = "Invocado com SUCESSO o metodo";
	
	/**
	 * Prefixo do identificador da thread corrente
	 */
	private final String THREAD_ID = "Thread ID";
	
	/**
	 * Indica o comeco da execucao de um metodo de uma controller 
	 */
	private final String INVOKING_METHOD = "Invocando o metodo";
	
	/**
	 * Wraps every method of a class annotated with ControllerTraceLog. Formatter failures are
	 * dropped so logging never changes the call's outcome.
	 */
	@Around(value = "@within(br.com.melnelix.framework.logging.annotations.ControllerTraceLog)")
	public Object controllerTraceLogAnnotation( ProceedingJoinPoint pjp ) throws Throwable {
		if ( aopControllerLog.isTraceEnabled() ) {

			final Method method = ( (MethodSignature) pjp.getSignature() ).getMethod();
			
			try {
				if( isTraceEnabled( method ) ){		
					aopControllerLog.trace( jsonFormatter.buildInput( pjp.getArgs() ) );					
				}
			}
			catch (Exception e) { }			
			
			// An exception from the call skips the output log and reaches the caller unchanged.
			Object response = pjp.proceed();
			
			try {
				if( isTraceEnabled( method ) ){
					aopControllerLog.trace( jsonFormatter.buildOutput( response ) );
				}
			}
			catch (Exception e) { }
			return response;
		}

		// Without trace the call runs with no added work.
		return pjp.proceed();
	}
	

	/**
	 * At trace, logs the inputs unless DisableTraceLog is present, then the stack trace, which is
	 * written even for disabled methods. At debug, only the signature line is written.
	 */
	@AfterThrowing( pointcut = "execution(* br.com.melnelix.portal.controllers.*.*(..))", throwing = "exception" )
	public void doAfterMethodExecutionWithException( JoinPoint jointPoint, Throwable exception ) {
		if ( aopControllerLog.isTraceEnabled() ) {
			if ( jointPoint != null ) {
				
				final java.lang.reflect.Method method = ((MethodSignature) jointPoint.getSignature()).getMethod(); 
								
				if ( isTraceEnabled( method ) ) {
					logMethodInputParameters( jointPoint );								
				}				
				
				logMethodException( jointPoint, exception );
			}
		}
		else {
			if ( aopControllerLog.isDebugEnabled() && jointPoint != null ) {
				String methodSignature = this.getMethodSignature( jointPoint,this.FAILED_INVOKING_METHOD );
				aopControllerLog.debug( methodSignature );
			}
		}
	}

	/**
	 * The returned object is logged at trace regardless of DisableTraceLog; a null or void result
	 * logs nothing.
	 */
	@AfterReturning( pointcut = "execution(* br.com.melnelix.portal.controllers.*.*(..))", returning = "returnedObject" )
	public void doAfterMethodExecutionWithSuccess( JoinPoint jointPoint, Object returnedObject ) {
		if ( aopControllerLog.isTraceEnabled() ) {
			if ( jointPoint != null ) {
				logMethodOutputParameters( jointPoint, returnedObject );
			}
		}
		else {
			if ( aopControllerLog.isDebugEnabled() && jointPoint != null ) {
				String methodSignature = this.getMethodSignature( jointPoint,this.SUCESS_INVOKING_METHOD );
				aopControllerLog.debug( methodSignature );
			}
		}
	}

	/**
	 * @param jointPoint
	 */
	@Before( "execution(* br.com.melnelix.portal.controllers.*.*(..))" )
	public void doBeforeMethodExecution( JoinPoint jointPoint ) {
		if ( aopControllerLog.isTraceEnabled() ) {
			if ( jointPoint != null ) {
				
				final java.lang.reflect.Method method = ((MethodSignature) jointPoint.getSignature()).getMethod(); 		
				
				// Input logging honors DisableTraceLog, but the debug branch writes the signature
				// even for disabled methods.
				if ( isTraceEnabled( method ) ) {
					logMethodInputParameters( jointPoint );
				}
							
			}
		}
		else {
			if ( aopControllerLog.isDebugEnabled() && jointPoint != null ) {				
				aopControllerLog.debug( this.getMethodSignature( jointPoint,this.INVOKING_METHOD ) );
			}
		}
	}
	
	/**
	 * 
	 * @param jointPoint
	 * @param methodMessageSucessOrError
	 * @return
	 */
	private String getMethodSignature(JoinPoint jointPoint,  String methodMessageSucessOrError){
		// Builds a prefix like "Thread ID[42] Invocando o metodo[public String a.B.c(int)] ",
		// keeping the trailing space. Returns an empty string when there is no signature.
		Thread currentThread = Thread.currentThread();
		MethodSignature methodSignature = (MethodSignature) jointPoint.getSignature();
		if ( methodSignature != null ) {
			long threadID = currentThread.getId();
			StringBuffer logSignature = new StringBuffer();
			logSignature.append( this.THREAD_ID );
			logSignature.append( "[" );
			logSignature.append( threadID );
			logSignature.append( "] " );
			logSignature.append( methodMessageSucessOrError );
			logSignature.append( "[" );
			logSignature.append( methodSignature.toLongString() );
			logSignature.append( "] " );			
			return logSignature.toString();
		}
		else {
			return "";
		}		
	}
	
	/**
	 * Retorna os parametros do metodo, conforme registrado em jointPoint
	 * @param jointPoint JoinPoint contendo as informacoes do metodo
	 * @return Valores dos parametros do metodo
	 */
	private Object[] getMethodsParameters( JoinPoint jointPoint ) {
		// An empty argument array is returned as null, so no-arg methods are logged with the
		// signature only.
		if ( jointPoint.getArgs() != null && jointPoint.getArgs().length > 0 ) {
			return jointPoint.getArgs();
		}
		return null;
	}

	/**
	 * Retorna os nomes dos parametros do metodo, conforme registrado em jointPoint
	 * @param jointPoint JoinPoint contendo as informacoes do metodo
	 * @return Nomes dos parametros do metodo
	 */
	private String[] getMethodsParametersName( JoinPoint jointPoint ) {
		MethodSignature signature = (MethodSignature) jointPoint.getSignature();
		if ( signature != null ) {
			// The names are read by index alongside getArgs, so both arrays must line up.
			return signature.getParameterNames();
		}
		return null;
	}

	/**
	 * Devido ao que o servlet le e consome os parametros recebidos pela URL, estes nao 
	 * estarao disponiveis para logar. Devido a isso, ao identificar um HttpServletRequest
	 * utilizo este metodo, para acessar o objeto de forma transparente, e logar suas
	 * informacoes
	 * @param object
	 * @return
	 */
	private String getRequestParametersLog( Object object ) {
		try 
		{
			// Any object exposing getParameterMap is treated as a request. Any reflection or JSON
			// failure returns null, which the caller reads as "not a request".
			final String METHOD_TO_INVOKE = "getParameterMap";
			Map requestParametersMap = (Map) new Mirror().on(object).invoke().method(METHOD_TO_INVOKE).withoutArgs();

			ObjectMapper jsonFormater = new ObjectMapper();
			return jsonFormater.writeValueAsString(requestParametersMap);
		}
		catch ( Exception e ) {
			return null;			
		}
	}

	/**
	 * Verifica se o rastreamento de um metodo esta habilitado. Devido a isso, o metodo pode ser anotado
	 * com @DisableTraceLog para desabilitar este rastreamento
	 * @param method metodo a ser pesquisado na anotacao
	 * @return
	 */
	private boolean isTraceEnabled( java.lang.reflect.Method method ) {
		// Only annotations on the method itself count; a class-level DisableTraceLog is not seen
		// here.
		return !method.isAnnotationPresent( DisableTraceLog.class );
	}

	/**
	 * Registra o stacktrace de uma exception capturada
	 * @param jointPoint
	 * @param exception
	 */
	private void logMethodException( JoinPoint jointPoint, Throwable exception ) {
		if ( exception != null ) {
			String exceptionStackTraceDetails = null;
			try {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter( sw );
				// The full trace, causes included, is placed in brackets after the failure
				// signature.
				exception.printStackTrace( pw );
				exceptionStackTraceDetails = sw.toString();
			}
			catch ( Exception e ) {
				exceptionStackTraceDetails = this.FAILED_EXCEPTION_CONVERTION; 
			}			

			String methodSignature = this.getMethodSignature( jointPoint,FAILED_INVOKING_METHOD );
			
			StringBuffer returnedObjectLog = new StringBuffer();
			returnedObjectLog.append( methodSignature );
			returnedObjectLog.append( "[" );			
			returnedObjectLog.append( exceptionStackTraceDetails );
			returnedObjectLog.append( "]" );
			
			aopControllerLog.trace( returnedObjectLog.toString() );
		}
	}

	/**
	 * 
	 * @param jointPoint
	 */
	private void logMethodInputParameters( JoinPoint jointPoint ) {
		// Writes one trace line per parameter, e.g. "Thread ID[42] Invocando o metodo[sig]
		// [id][42]".
		Object[] methodParametersValues = getMethodsParameters( jointPoint );
		String[] methodParameterNames = getMethodsParametersName( jointPoint );
		if ( methodParametersValues != null ) {
			boolean foundHttpServletRequestParameter = false;
			for ( int i = 0; i < methodParametersValues.length; i++ ) {
				// Assumes the names array is non-null and as long as the values array.
				String parameterName = methodParameterNames[ i ];				
				String jsonParametersConverted = null;
				// Only the first request-like parameter gets the parameter-map form; later ones
				// are serialized as plain objects.
				if ( ! foundHttpServletRequestParameter ) {
					jsonParametersConverted = getRequestParametersLog( methodParametersValues[i] );
				}
				if ( jsonParametersConverted != null ) {
					foundHttpServletRequestParameter = true;
				}
				else if ( methodParametersValues[i] instanceof ServletResponse ) {
					// A response is named, not serialized: its getters would open its stream or writer.
					jsonParametersConverted = methodParametersValues[i].getClass().getName();
				}
				else {
					ObjectMapper jsonFormater = new ObjectMapper();
					try {						
						jsonParametersConverted = jsonFormater.writeValueAsString( methodParametersValues[i] );
					}
					catch ( JsonProcessingException e ) {
						jsonParametersConverted = this.FAILED_JSON_INPUT_CONVERTION;
					}					
				}
				
				String methodSignature = this.getMethodSignature( jointPoint,this.INVOKING_METHOD ); 
				
				StringBuffer requestParametersLog = new StringBuffer();
				requestParametersLog.append( methodSignature );
				requestParametersLog.append( "[" );
				requestParametersLog.append( parameterName );
				requestParametersLog.append( "]" );
				requestParametersLog.append( "[" );
				requestParametersLog.append( jsonParametersConverted );	
				requestParametersLog.append( "]" );
				
				aopControllerLog.trace( requestParametersLog.toString() );
				
			}
		}
		else {
			String methodSignature = this.getMethodSignature( jointPoint,this.INVOKING_METHOD );
			aopControllerLog.trace( methodSignature );
		}
	}

	/**
	 * Registra o retorno de um metodo em formato JSON. Trata objetos que nao podem ser convertidos para 
	 * JSON ( Voids, nulos, etc...)
	 * @param jointPoint
	 * @param returnedObject
	 */
	private void logMethodOutputParameters( JoinPoint jointPoint, Object returnedObject ) {
		// Null also covers void methods, so nothing is logged for them.
		if ( returnedObject != null ) {		
			String jsonReturnedObjectConverted = null;
			ObjectMapper jsonFormater = new ObjectMapper();
			try {				
				jsonReturnedObjectConverted = jsonFormater.writeValueAsString( returnedObject );
			}
			catch ( JsonProcessingException e ) {				
				jsonReturnedObjectConverted = this.FAILED_JSON_RETURN_CONVERTION;							
			}
			
			String methodSignature = this.getMethodSignature( jointPoint,this.RETURNED_METHOD_OBJECT );
			
			StringBuffer returnedObjectLog = new StringBuffer();
			returnedObjectLog.append( methodSignature );
			returnedObjectLog.append( "[" );			
			returnedObjectLog.append( jsonReturnedObjectConverted );			
			returnedObjectLog.append( "]" );
			
			aopControllerLog.trace( returnedObjectLog.toString() );
		}
	}


}
