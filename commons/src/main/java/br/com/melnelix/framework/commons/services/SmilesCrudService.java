package br.com.melnelix.framework.commons.services;

import br.com.melnelix.framework.commons.models.BaseModel;

import java.util.List;

/**
 * Interface que define as operações padrões para um CRUD
 *
 * @param <T> Model que será manipulada
 * 
 */
public interface SmilesCrudService<T extends BaseModel> {
	
	/**
	 * Insere o registro
	 * 
	 * @param model
	 */
	void insert(T model);
	
	/**
	 * Atualiza o registro
	 * 
	 * @param model
	 */
	void update(T model);
	
	/**
	 * Deleta o registro
	 * 
	 * @param model
	 */
	void delete(T model);
	
	/**
	 * Busca o registro
	 * 
	 * @param model
	 * @return
	 */
	List<T> fetch(T model);

}
