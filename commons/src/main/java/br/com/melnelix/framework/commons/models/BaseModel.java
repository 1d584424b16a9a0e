package br.com.melnelix.framework.commons.models;

import java.io.Serializable;

/**
 * Classe base para as models manipuladas pelos servicos. Serializable para que possam ser
 * guardadas no SmilesCache.
 *
 */
public abstract class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

}
