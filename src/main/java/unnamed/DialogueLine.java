package unnamed;

final class DialogueLine {

    public int id;
    public String text;
    public String title;
    public String detail;
    ObjectList animation = new ObjectList();

    public DialogueLine(int id, String txtContent, String speaker, String eq) {
        this.id = id;
        this.text = txtContent;
        this.title = speaker;
        this.detail = eq;
    }

}
