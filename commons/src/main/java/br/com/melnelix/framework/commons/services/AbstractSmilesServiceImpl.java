package br.com.melnelix.framework.commons.services;

/**
 * Classe base abstrata para os serviços
 *
 */
public abstract class AbstractSmilesServiceImpl implements SmilesService {
	
}
