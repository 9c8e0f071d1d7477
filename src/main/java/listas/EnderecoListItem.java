/*
 * Holds the address TextView of one row, found once when the row is created, and sets its text on
 * each bind.
 */
package listas;

import android.view.View;
import android.widget.TextView;

import com.waydatasolution.entregaway.R;

public class EnderecoListItem {

    private TextView tvNomeEndereco;

    public EnderecoListItem(View container) {

        tvNomeEndereco = (TextView) container.findViewById(R.id.tvNomeEndereco);

    }

    public void setEndereco(String endereco) {

        tvNomeEndereco.setText(endereco);

    }
}
