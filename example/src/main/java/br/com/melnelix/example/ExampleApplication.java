/*
 * Runs the example. It opens applicationContext.xml, stores two members through MemberService,
 * fetches both, deletes one and fetches it again, then asks LoginController for an application
 * token. The Spring context is closed and logback is stopped even if a step throws.
 */
package br.com.melnelix.example;

import ch.qos.logback.classic.LoggerContext;

import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ExampleApplication {

	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		try {
			MemberService members = context.getBean(MemberService.class);
			Member maria = new Member("123456782", "Maria");
			Member joao = new Member("234567896", "Joao");
			members.insert(maria);
			members.insert(joao);
			System.out.println("fetched: " + members.fetch(maria) + " " + members.fetch(joao));
			members.delete(joao);
			// fetch returns a list, so a deleted member prints as an empty list.
			System.out.println("fetched after deleting Joao: " + members.fetch(joao));

			System.out.println("application token: " + context.getBean(LoginController.class).requestToken());
		} finally {
			// The Spring context is closed before logback stops, so beans can still log while they
			// shut down.
			context.close();
			((LoggerContext) LoggerFactory.getILoggerFactory()).stop();
		}
	}
}
