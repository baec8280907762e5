/*
 * ORMLite entity for one dated fuel price of a company. It is keyed in practice by the server
 * idEmpresa, the tipo and the data, and also carries a promotion flag and a creation stamp. In the
 * admin test, clearing the diesel field leaves three rows for company 10. That test reads the
 * gasoline row back by idEmpresa, tipo G and today's date.
 */
package dw3.acheiumposto.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Preço de um combustível (tipo A, G, GA ou D) de uma empresa.
 */
@DatabaseTable
public class EmpresasCombustiveis {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private int idEmpresa;
    @DatabaseField
    private String tipo;
    /**
     * Date text in the yyyy-MM-dd form of Funcoes.getDate(), which the admin test matches exactly.
     */
    @DatabaseField
    private String data;
    @DatabaseField
    private int promocao;
    /**
     * Price in reais. When the owner types "4,49" in the admin screen, the value stored here is
     * 4.49.
     */
    @DatabaseField
    private double valor;
    @DatabaseField
    private String created;

    public long getId() {
        return id;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getPromocao() {
        return promocao;
    }

    public void setPromocao(int promocao) {
        this.promocao = promocao;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
