package br.com.melnelix.framework.commons.services;

/**
 * Interface base para os serviços
 * 
 */
public interface SmilesService {
	

}
