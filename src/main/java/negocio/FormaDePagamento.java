package negocio;

import java.io.Serializable;

/**
 * Forma de pagamento de um pedido ou parada. Viaja dentro da Parada nos Bundles, por isso é
 * Serializable.
 */
public class FormaDePagamento implements Serializable {

	private int id;
	private String descricao;

	public FormaDePagamento(int id, String descricao) {
		this.id = id;
		this.descricao = descricao;
	}

	public int getId() {
		return id;
	}

	public String getDescricao() {
		return descricao;
	}
}
