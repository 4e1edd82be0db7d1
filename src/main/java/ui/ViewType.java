package ui;

/**
 * PreviewThread only selects LineView, FullTextView and TextRangeView.
 */
public enum ViewType {
	NoView, //표시되는 뷰가 없는 상태
	LineView, //검색어가 있는 라인들만 표시하는 뷰
	FullTextView, //파일 한개의 전체 내용을 표시하는 뷰
	TextRangeView, //검색어가 있는 범위를 표시하는 뷰
	PreviewView //내용을 미리 보여주는 뷰
}
