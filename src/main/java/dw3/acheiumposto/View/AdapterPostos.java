/*
 * Binds a list of Empresas records to list rows, each showing the station name, a one-line
 * address, the distance and a flag image, plus alcohol and gasoline prices when both are set. The
 * constructor keeps the list and opens a BandeirasDao once. getView recycles row views through a
 * holder stored in the view tag. For each row it looks up the Bandeiras record by the station's
 * flag id and loads that image with Picasso. The postos and bandeiras fields are overwritten on
 * every getView call, so they only hold the row being bound at that moment.
 */
package dw3.acheiumposto.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dw3.acheiumposto.R;

import com.squareup.picasso.Picasso;

import dw3.acheiumposto.Controller.BandeirasDao;
import dw3.acheiumposto.Core.Funcoes;
import dw3.acheiumposto.Model.Bandeiras;
import dw3.acheiumposto.Model.Empresas;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.List;

public class AdapterPostos extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Empresas> lista;
    private Empresas postos;
    private BandeirasDao bandeirasDao;
    private Bandeiras bandeiras;

    public AdapterPostos(){}

    /**
     * The list is kept by reference, so changes the caller makes to it show up here after
     * notifyDataSetChanged.
     */
    public AdapterPostos(Context contexto, List<Empresas> lst) {
        context = contexto;
        lista = lst;

        inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // Opened once here and reused by every getView call for the flag lookup of each row.
            bandeirasDao = new BandeirasDao(contexto);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply list positions, so an id changes when items before it are added or
        // removed.
        return position;
    }

    /**
     * Holds a row's child views so that a recycled row skips the findViewById lookups; one holder
     * is created per inflated row and kept as that row's tag.
     */
    static class CategoriaViewHolder {
        TextView tvNomePosto,tvEndPosto, tvTextAlcool, tvTextGasolina, tvDistancia;
        ImageView ivBandeira;
        LinearLayout llCombustivel;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CategoriaViewHolder holder = null;

        if (view == null) {
            // inflate the layout
            view = inflater.inflate(R.layout.item_postos, parent, false);
            holder = new CategoriaViewHolder();

            // set up the ViewHolder
            holder.tvNomePosto = (TextView) view.findViewById(R.id.tvNomePosto);
            holder.tvEndPosto = (TextView) view.findViewById(R.id.tvEndPosto);
            holder.ivBandeira = (ImageView) view.findViewById(R.id.ivBandeira);
            holder.llCombustivel = (LinearLayout) view.findViewById(R.id.llCombustivel);
            holder.tvTextAlcool = (TextView) view.findViewById(R.id.tvTextAlcool);
            holder.tvTextGasolina = (TextView) view.findViewById(R.id.tvTextGasolina);
            holder.tvDistancia = (TextView) view.findViewById(R.id.tvDistancia);

            // store the holder with the view.
            view.setTag(holder);
        } else {
            // we've just avoided calling findViewById() on resource every time just use the viewHolder
            holder = (CategoriaViewHolder) view.getTag();
        }

        // object item based on the position
        postos = lista.get(position);

        holder.tvNomePosto.setText(postos.getNome());
        // Example: endereco "Rua A", numero 10 and bairro "Centro" give "Rua A, 10 - Centro".
        holder.tvEndPosto.setText(postos.getEndereco()+", "+postos.getNumeroCasa()+" - "+postos.getNomeBairro());
        // Distances are treated as meters: below 1000 they are shown in meters, otherwise divided
        // by 1000 and shown in kilometers. "##.##" keeps at most two decimals and drops trailing
        // zeros, with the device locale's separator; for example 850.456 gives "850.46 m" and 2500
        // gives "2.5 km", with commas in a Brazilian locale.
        if(postos.getDistancia()<1000) {
            DecimalFormat df = new DecimalFormat("##.##");
            holder.tvDistancia.setText(df.format(postos.getDistancia()) + " m");
        } else {
            DecimalFormat df = new DecimalFormat("##.##");
            holder.tvDistancia.setText(df.format(postos.getDistancia()/1000)+" km");
        }

        try {
            // The flag is looked up in the local database each time a row is bound, not cached per
            // station.
            bandeiras = bandeirasDao.getBandeiras(postos.getIdBandeira());
            // With no matching flag record, the local placeholder image is shown; with a record,
            // the same placeholder also replaces a remote image that fails to load.
            if(bandeiras!=null) {
                // used for remote images
                Picasso.with(context)
                        .load(Funcoes.RAIZ+ "adm/img/fotos/" + bandeiras.getFoto())
                        .error(R.mipmap.nodata)
                        .into(holder.ivBandeira);

            } else {
                Picasso.with(context)
                        .load(R.mipmap.nodata)
                        .into(holder.ivBandeira);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Both branches set the visibility because a recycled row may still show the price block
        // of the station it displayed before; a zero or negative price on either fuel hides the
        // whole block.
        if(postos.getValorAlcool()>0&&postos.getValorGasolina()>0) {
            holder.llCombustivel.setVisibility(View.VISIBLE);
            holder.tvTextAlcool.setText(Funcoes.formataPreco(postos.getValorAlcool()));
            holder.tvTextGasolina.setText(Funcoes.formataPreco(postos.getValorGasolina()));
        } else {
            holder.llCombustivel.setVisibility(View.GONE);
        }

        return view;
    }
}
