/*
 * Dialog showing the app version name and, when opened with arguments, a time read from Horario
 * and the count of DadosDB records; with no arguments, as from FragmentFree.AbrirInfoDialog, those
 * rows are hidden.
 */
package fragments;

import android.app.DialogFragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.waydatasolution.entregaway.R;

import db.DadosDB;

import horario.Horario;

import java.util.List;

import negocio.Dados;

import utils.DataUtils;

public class InformacoesFragment extends DialogFragment{

	String imei;
	long timer;
	private TextView tvVersaoDialog;
	private TextView tvDadosDialog;
	private TextView tvTimerDialog;
	private TextView tvImeiDialog;
	private Button btVoltar;
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
		    // Defines the xml file for the fragment
		    View view = inflater.inflate(R.layout.informacoes_dialog, container);
		    tvImeiDialog = (TextView)view.findViewById(R.id.tvImeiDialog);
		    tvVersaoDialog = (TextView)view.findViewById(R.id.tvVersaoDialog);
		    tvDadosDialog = (TextView)view.findViewById(R.id.tvDadosDialog);
		    tvTimerDialog = (TextView)view.findViewById(R.id.tvTimerDialog);
			// Any argument bundle selects the full view; the "Timer" value goes into the field,
			// while the displayed time comes from Horario.
			Bundle bundle = getArguments();
			if(bundle != null)
			{
				timer = bundle.getLong("Timer");
				String data = DataUtils.ConverterDataEHorario(Horario.getInstancia(getActivity().getApplicationContext()).GetHorarioTimer());
				tvTimerDialog.setText(data);
				List<Dados> listaDeDados = DadosDB.getInstancia(getActivity().getApplicationContext()).BuscarDadosOrdenados();
				// Shows how many records BuscarDadosOrdenados returns.
				tvDadosDialog.setText(Integer.toString(listaDeDados.size()));			
			}else
			{
				TextView tv = (TextView) view.findViewById(R.id.tvImei);
				TextView tvDados = (TextView) view.findViewById(R.id.tvDados);
				TextView tvHorario = (TextView) view.findViewById(R.id.tvHorario);
				tvDados.setVisibility(android.view.View.GONE);
				tvHorario.setVisibility(android.view.View.GONE);
				tv.setVisibility(android.view.View.GONE);
				tvImeiDialog.setVisibility(android.view.View.GONE);
				tvDadosDialog.setVisibility(android.view.View.GONE);
				tvTimerDialog.setVisibility(android.view.View.GONE);
			}
			PreencherComponentes();
		    
			// requestFeature must run before the dialog's content is set, which DialogFragment
			// does after onCreateView returns.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		    
		    return view;
		  }
	
	/**
	 * If the package lookup fails, the version view keeps its layout text.
	 */
	private void PreencherComponentes() {
		PackageInfo pInfo;
		try {
			pInfo = getActivity().getApplicationContext().getPackageManager().getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0);
			String version = pInfo.versionName;
			tvVersaoDialog.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
